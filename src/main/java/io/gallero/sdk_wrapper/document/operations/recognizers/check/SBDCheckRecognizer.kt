/*
 * Recognizes a check on an image named by a URI string once the license check passes. The URI is
 * parsed and decoded into a bitmap on the calling thread, and an invalid URI or a failed decode
 * throws SBWrapperUriParsingError there. Scanning then runs on the shared thread pool. The shared
 * checkScanner is configured from the JSON and scans the bitmap, and then either the result's JSON
 * or the exception goes to the delegate on the main thread.
 */
package io.gallero.sdk_wrapper.document.operations.recognizers.check

import android.graphics.Bitmap
import io.gallero.sdk.check.CheckScannerConfiguration
import io.gallero.sdk_wrapper.SBWrapper
import io.gallero.sdk_wrapper.document.SBDWrapper
import io.gallero.sdk_wrapper.document.extensions.toBitmapWithDecoding
import io.gallero.sdk_wrapper.exceptions.SBExceptions
import io.gallero.sdk_wrapper.extensions.toValidUriOrNull
import io.gallero.sdk_wrapper.interfaces.SBResultDelegate
import org.json.JSONObject

object SBDCheckRecognizer {

    @JvmStatic
    fun recognize(imageFileUri: String, configurationAsJSON: JSONObject, resultDelegate: SBResultDelegate) {
        SBDWrapper.getLicenseInfoOrReject(resultDelegate)?.run {
            SBWrapper.runFunction(this, resultDelegate) {
                decodeImageAndRecognize(imageFileUri, configurationAsJSON, resultDelegate)
            }
        }
    }

    private fun decodeImageAndRecognize(imageFileUri: String, configurationAsJSON: JSONObject, resultDelegate: SBResultDelegate) {
        imageFileUri
            .toValidUriOrNull()
            ?.toBitmapWithDecoding(SBWrapper.application!!.contentResolver)
            .let { bitmap ->
                if (bitmap == null) throw SBExceptions.SBWrapperUriParsingError()
                // Only scanning moves to the pool, so decode errors are thrown inside the
                // runFunction block.
                SBWrapper.threadPool.execute {
                    scanCheckAndReply(bitmap, resultDelegate, configurationAsJSON, imageFileUri)
                }
            }
    }

    private fun scanCheckAndReply(bitmap: Bitmap, resultDelegate: SBResultDelegate, configurationAsJSON: JSONObject, imageFileUri: String) {
        try {
            SBDWrapper.checkScanner.also {
                it.configuration = CheckScannerConfiguration(configurationAsJSON)
                val result = it.scanFromBitmap(bitmap, 0)
                checkNotNull(result) { throw SBExceptions.SBWrapperBaseRuntimeException("Cannot recognize check on the given image: $imageFileUri") }
                // The use block builds the JSON before the result is closed.
                SBResultDelegate.sendResultOnMainThread(resultDelegate, result.use { result -> result.toJson() })
            }
        } catch (e: Exception) {
            SBResultDelegate.sendFailureOnMainThread(resultDelegate, e)
        } finally {
            // The bitmap is recycled after success and after failure.
            bitmap.recycle()
        }
    }
}
