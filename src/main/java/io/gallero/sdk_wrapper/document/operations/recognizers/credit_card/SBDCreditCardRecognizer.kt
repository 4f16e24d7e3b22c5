/*
 * Decodes an image from a URI string and runs the credit card scanner on it, delivering either the
 * result's JSON or a failure to a result delegate. recognize checks the license, then hands a
 * CreditCardRecognizeTask to SBWrapper.runFunction. The task decodes the bitmap on whichever
 * thread invokes it and moves the scanning onto SBWrapper.threadPool. Outcomes from the pool
 * thread go out through SBResultDelegate's main-thread send methods.
 */
package io.gallero.sdk_wrapper.document.operations.recognizers.credit_card

import android.graphics.Bitmap
import io.gallero.sdk.creditcard.CreditCardScannerConfiguration
import io.gallero.sdk_wrapper.SBWrapper
import io.gallero.sdk_wrapper.document.SBDWrapper
import io.gallero.sdk_wrapper.document.extensions.toBitmapWithDecoding
import io.gallero.sdk_wrapper.exceptions.SBExceptions
import io.gallero.sdk_wrapper.extensions.toValidUriOrNull
import io.gallero.sdk_wrapper.interfaces.SBResultDelegate
import org.json.JSONObject

object SBDCreditCardRecognizer {
    @JvmStatic
    fun recognize(imageFileUri: String, configurationAsJSON: JSONObject, resultDelegate: SBResultDelegate) {
        // Stops here, with no task created, when no license info is obtained.
        val licenseInfo = SBDWrapper.getLicenseInfoOrReject(resultDelegate) ?: return

        val recognizeTask = CreditCardRecognizeTask(imageFileUri, configurationAsJSON, resultDelegate)
        SBWrapper.runFunction(licenseInfo, resultDelegate) { recognizeTask() }
    }

    private class CreditCardRecognizeTask(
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
                // An unparseable URI and a failed decode both end here; the exception leaves
                // invoke, so it never reaches the catch in recognizeAndReport.
                throw SBExceptions.SBWrapperUriParsingError()
            }

            SBWrapper.threadPool.execute {
                recognizeAndReport(bitmap)
            }
        }

        private fun recognizeAndReport(bitmap: Bitmap) {
            try {
                val creditCardScanner = SBDWrapper.creditCardScanner
                val creditCardScannerConfiguration = CreditCardScannerConfiguration(configurationAsJSON)
                // The configuration is set on the scanner held by SBDWrapper right before
                // scanning, so each call scans with its own JSON settings.
                creditCardScanner.setConfiguration(creditCardScannerConfiguration)

                val scanResultSuccess = creditCardScanner.scanFromBitmap(bitmap, 0)
                    ?: throw SBExceptions.SBWrapperBaseRuntimeException("Cannot recognize credit card on the given image: $imageFileUri")
                // The result is closed before the JSON is delivered
                SBResultDelegate.sendResultOnMainThread(resultDelegate, scanResultSuccess.use { scanResultSafe ->
                    scanResultSafe.toJson()
                })
            } catch (e: Exception) {
                // Catches the null-result exception above as well as any failure while building
                // the configuration or scanning.
                SBResultDelegate.sendFailureOnMainThread(resultDelegate, e)
            } finally {
                // The bitmap is recycled on success and failure alike, once the pool task is done
                // with it.
                bitmap.recycle()
            }
        }
    }
}
