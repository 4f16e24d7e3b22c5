/*
 * Decodes an image from a URI string and runs document data extraction on it in single-shot mode,
 * delivering either the result's JSON or a failure to a result delegate. recognize checks the
 * license and passes a DocDataRecognizeTask to SBWrapper.runFunction. The task decodes the bitmap
 * on the thread that invokes it, then moves extraction onto SBWrapper.threadPool. Results and
 * failures from the pool thread go out through SBResultDelegate's main-thread send methods.
 */
package io.gallero.sdk_wrapper.document.operations.recognizers.doc_data_extractor

import android.graphics.Bitmap
import io.gallero.sdk.documentdata.DocumentDataExtractionMode
import io.gallero.sdk.documentdata.DocumentDataExtractorConfiguration
import io.gallero.sdk_wrapper.SBWrapper
import io.gallero.sdk_wrapper.document.SBDWrapper
import io.gallero.sdk_wrapper.document.extensions.toBitmapWithDecoding
import io.gallero.sdk_wrapper.exceptions.SBExceptions
import io.gallero.sdk_wrapper.extensions.toValidUriOrNull
import io.gallero.sdk_wrapper.interfaces.SBResultDelegate
import org.json.JSONObject

object SBDDocDataExtractorRecognizer {
    @JvmStatic
    fun recognize(imageFileUri: String, configurationAsJSON: JSONObject, resultDelegate: SBResultDelegate) {
        // Stops here, with no task created, when no license info is obtained.
        val licenseInfo = SBDWrapper.getLicenseInfoOrReject(resultDelegate) ?: return

        val recognizeTask = DocDataRecognizeTask(imageFileUri, configurationAsJSON, resultDelegate)
        SBWrapper.runFunction(licenseInfo, resultDelegate) { recognizeTask() }
    }

    private class DocDataRecognizeTask(
            private val imageFileUri: String,
            private val configurationAsJSON: JSONObject,
            private val resultDelegate: SBResultDelegate
    ) : () -> Unit {

        override fun invoke() {
            loadBitmapAndSubmit()
        }

        private fun loadBitmapAndSubmit() {
            val imageUri = imageFileUri.toValidUriOrNull()
            val bitmap = imageUri?.toBitmapWithDecoding(SBWrapper.application!!.contentResolver)
            if (bitmap == null) {
                // An invalid URI and a failed decode both throw here, out of invoke and into
                // runFunction, rather than through the catch in extractAndReport.
                throw SBExceptions.SBWrapperUriParsingError()
            }

            SBWrapper.threadPool.execute {
                extractAndReport(bitmap, imageFileUri, resultDelegate, configurationAsJSON)
            }
        }

        /**
         * Its parameters receive the task's own fields, so they carry the same values the task was
         * built with.
         */
        private fun extractAndReport(bitmap: Bitmap, imageFileUri: String, resultDelegate: SBResultDelegate, configurationAsJSON: JSONObject) {
            try {
                val docDataExtractor = SBDWrapper.docDataExtractor
                val docDataExtractorConfiguration = DocumentDataExtractorConfiguration(configurationAsJSON)
                // Assigns this call's configuration to the extractor held by SBDWrapper before
                // extracting, so each request uses its own JSON settings.
                docDataExtractor.configuration = docDataExtractorConfiguration

                val extractionResultSuccess =
                        docDataExtractor.extractFromBitmap(bitmap, mode = DocumentDataExtractionMode.SINGLE_SHOT)
                                ?: throw SBExceptions.SBWrapperBaseRuntimeException("Cannot recognize Document on the given image: $imageFileUri")
                // The result is closed before the JSON is delivered
                SBResultDelegate.sendResultOnMainThread(resultDelegate, extractionResultSuccess.use { extractionResultSafe ->
                    extractionResultSafe.toJson()
                })
            } catch (e: Exception) {
                // Reports the null-result exception as well as any failure from building the
                // configuration or extracting.
                SBResultDelegate.sendFailureOnMainThread(resultDelegate, e)
            } finally {
                // The bitmap is recycled on every outcome once the pool task has finished with it.
                bitmap.recycle()
            }
        }
    }
}
