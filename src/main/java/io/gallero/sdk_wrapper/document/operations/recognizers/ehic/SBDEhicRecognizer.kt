/*
 * Reads an image file, finds a European Health Insurance Card in it and reports the card to a
 * delegate as JSON. recognize first checks the license, then turns the string into a URI and
 * decodes it into a bitmap. A task on the wrapper's thread pool then configures the shared
 * recognizer, scans the bitmap and sends either the result or the error on the main thread.
 */
package io.gallero.sdk_wrapper.document.operations.recognizers.ehic

import io.gallero.sdk.ehicscanner.EuropeanHealthInsuranceCardRecognizerConfiguration
import io.gallero.sdk_wrapper.SBWrapper
import io.gallero.sdk_wrapper.document.SBDWrapper
import io.gallero.sdk_wrapper.document.extensions.toBitmapWithDecoding
import io.gallero.sdk_wrapper.exceptions.SBExceptions
import io.gallero.sdk_wrapper.extensions.toValidUriOrNull
import io.gallero.sdk_wrapper.interfaces.SBResultDelegate
import org.json.JSONObject

object SBDEhicRecognizer {
    @JvmStatic
    fun recognize(
        imageFileUri: String,
        configurationAsJSON: JSONObject,
        resultDelegate: SBResultDelegate
    ) {

        // Check if the SDK is licensed at this point
        val licenseInfo = SBDWrapper.getLicenseInfoOrReject(resultDelegate) ?: return

        // Decode the image, then scan it on the wrapper's thread pool
        SBWrapper.runFunction(licenseInfo, resultDelegate) {
            // A string that cannot be parsed gives null here, so decoding is skipped and the URI
            // parsing error below is thrown, the same error as a failed decode.
            val uri = imageFileUri.toValidUriOrNull()

            // Try to decode the bitmap
            val imageUriAsBitmap = uri?.toBitmapWithDecoding(SBWrapper.application!!.contentResolver)
                ?: throw SBExceptions.SBWrapperUriParsingError()
            SBWrapper.threadPool.execute {
                try {
                    val scanner = SBDWrapper.ehicRecognizer
                    // The configuration is set on the shared recognizer just before scanning, so
                    // this scan uses this call's JSON.
                    scanner.configuration =
                        EuropeanHealthInsuranceCardRecognizerConfiguration(configurationAsJSON)

                    val result = scanner.recognizeBitmap(imageUriAsBitmap, 0)
                        ?: throw SBExceptions.SBWrapperBaseRuntimeException("Cannot recognize EHIC on the given image: $imageFileUri")
                    resultDelegate.sendResultOnMainThread(result.toJson())
                } catch (e: Exception) {
                    resultDelegate.sendFailureOnMainThread(e)
                } finally {
                    // This runs after success and after failure, so the bitmap is recycled once
                    // the scan task is done with it.
                    imageUriAsBitmap.recycle()
                }
            }
        }
    }
}
