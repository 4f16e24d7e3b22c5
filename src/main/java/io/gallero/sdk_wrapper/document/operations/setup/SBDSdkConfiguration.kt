package io.gallero.sdk_wrapper.document.operations.setup

import android.net.Uri

import io.gallero.sdk.configuration.json.JsonStorageImageFormat
import io.gallero.sdk_wrapper.exceptions.SBExceptions
import io.gallero.sdk_wrapper.extensions.getBooleanOrDefault
import io.gallero.sdk_wrapper.extensions.getIntOrDefault
import io.gallero.sdk_wrapper.extensions.getStringOrDefault
import io.gallero.sdk_wrapper.extensions.toValidUriOrNull

import org.json.JSONObject

/**
 * Wraps the raw configuration JSON. toJsonString() removes the storage directory key from that
 * same object, so storageBaseDirectory is only filled after that call.
 */
data class SBDSdkConfiguration(
    val configurationAsJson: JSONObject,
) {
    /**
     * Set from the configuration JSON in toJsonString()
     */
    var storageBaseDirectory: Uri? = null

    ///////////////////////////////////////////////////////////////
    // STATIC                                                    //
    ///////////////////////////////////////////////////////////////
    companion object {
        private const val LOGGING_ENABLED_KEY = "loggingEnabled"

        private const val STORAGE_BASE_DIRECTORY_KEY = "storageBaseDirectory"

        private const val STORAGE_IMAGE_FORMAT_KEY = "storageImageFormat"
        private const val STORAGE_IMAGE_QUALITY_KEY = "storageImageQuality"
        private const val STORAGE_IMAGE_PREVIEW_SIZE_KEY = "storageImagePreviewSize"
    }

    ///////////////////////////////////////////////////////////////
    // NATIVE SDK CONFIGURATION GETTERS                          //
    ///////////////////////////////////////////////////////////////
    val loggingEnabled: Boolean
        get() = this.configurationAsJson.getBooleanOrDefault(LOGGING_ENABLED_KEY, false)!!

    /**
     * Null when the key is absent. A present value must match an enum constant name exactly, or
     * valueOf throws IllegalArgumentException.
     */
    val storageImageFormat: JsonStorageImageFormat?
        get() {
            val imageFormatAsString: String? =
                this.configurationAsJson.getStringOrDefault(STORAGE_IMAGE_FORMAT_KEY)

            return imageFormatAsString?.let { JsonStorageImageFormat.valueOf(it) }
        }

    /**
     * Null when absent, so the caller applies nothing and the SDK's own value stays.
     */
    val storageImageQuality: Int?
        get() = this.configurationAsJson.getIntOrDefault(STORAGE_IMAGE_QUALITY_KEY)


    val storageImagePreviewSize: Int?
        get() = this.configurationAsJson.getIntOrDefault(STORAGE_IMAGE_PREVIEW_SIZE_KEY)

    // NOTE This is a special property, that has to be set separately in the native SDK
    // NOTE therefore it has to be removed from the configuration JSON object before the toString() call in toJsonString()
    fun toJsonString(): String {
        // NOTE remove this property from the JSON object since it has to be set separately
        val storageBaseDirectoryAsString: String? =
            this.configurationAsJson.getStringOrDefault(STORAGE_BASE_DIRECTORY_KEY)

        // The key is removed before parsing. If parsing fails, the exception propagates and the
        // key is already gone. A second call finds no key and leaves the earlier directory
        // untouched.
        storageBaseDirectoryAsString?.let { uriAsString: String ->
            this.configurationAsJson.remove(STORAGE_BASE_DIRECTORY_KEY)

            this.storageBaseDirectory =
                uriAsString.toValidUriOrNull() ?: throw SBExceptions.SBWrapperUriParsingError("storageBaseDirectory URI path not found")
        }

        return this.configurationAsJson.toString()
    }
}
