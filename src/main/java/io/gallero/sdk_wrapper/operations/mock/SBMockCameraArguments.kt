/*
 * Holds mock camera arguments parsed by Gson. Its getters check the raw URI strings on every read
 * and throw SBWrapperUriParsingError when toValidUriOrNull rejects one.
 */
package io.gallero.sdk_wrapper.operations.mock

import io.gallero.sdk_wrapper.exceptions.SBExceptions
import io.gallero.sdk_wrapper.extensions.toValidUriOrNull

data class SBMockCameraArguments(
    private val imageFileUri: String = "",
    private val captureFileUri: String? = null,
    var refreshOnEachFrame: Boolean = false
) {

    val frameImagePath: String
        get() = imageFileUri.toValidUriOrNull()?.toString()
            ?: throw SBExceptions.SBWrapperUriParsingError(uri = imageFileUri)

    /**
     * A null capture URI stays null; only a URI that is present but invalid throws.
     */
    val capturedImagePath: String?
        get() = captureFileUri
            ?.let { captureFileUri ->
                captureFileUri.toValidUriOrNull()?.toString()
                    ?: throw SBExceptions.SBWrapperUriParsingError(uri = captureFileUri)
            }
}
