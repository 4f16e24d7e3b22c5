/*
 * Reads an image file, finds a medical certificate in it and reports the certificate to a delegate
 * as JSON. recognize checks the license, then decodes the URI string into a bitmap. A pool task
 * builds scanning parameters from the JSON, scans the bitmap with them and turns the result into
 * JSON. It then sends that JSON, or any exception, to the delegate on the main thread and recycles
 * the bitmap.
 */
package io.gallero.sdk_wrapper.document.operations.recognizers.medical_cert

import io.gallero.sdk.mc.MedicalCertificateScanningParameters
import io.gallero.sdk_wrapper.SBWrapper
import io.gallero.sdk_wrapper.document.SBDWrapper
import io.gallero.sdk_wrapper.document.extensions.toBitmapWithDecoding
import io.gallero.sdk_wrapper.exceptions.SBExceptions
import io.gallero.sdk_wrapper.extensions.toValidUriOrNull
import io.gallero.sdk_wrapper.interfaces.SBResultDelegate
import org.json.JSONObject

object SBDMedicalCertRecognizer {
    @JvmStatic
    fun recognize(
        imageFileUri: String,
        configurationAsJSON: JSONObject,
        resultDelegate: SBResultDelegate
    ) {

        // Check if the SDK is licensed at this point
        val licenseInfo =
            SBDWrapper.getLicenseInfoOrReject(resultDelegate) ?: return

        // Decode the image, then scan it on the wrapper's thread pool
        SBWrapper.runFunction(licenseInfo, resultDelegate) {
            // Both an invalid URI string (null here) and a bitmap that cannot be decoded end in
            // the same URI parsing error.
            val uri = imageFileUri.toValidUriOrNull()

            // Try to decode the bitmap
            val imageUriAsBitmap = uri?.toBitmapWithDecoding(SBWrapper.application!!.contentResolver)
                ?: throw SBExceptions.SBWrapperUriParsingError()
            SBWrapper.threadPool.execute {
                try {
                    val scanner = SBDWrapper.medicalCertScanner

                    // The parameters are built for each call and passed into scanFromBitmap,
                    // rather than stored on the shared scanner.
                    val medicalCertScannerParameters =
                        MedicalCertificateScanningParameters(configurationAsJSON)

                    val recognizedMedicalCertificate = scanner.scanFromBitmap(
                        imageUriAsBitmap,
                        0,
                        medicalCertScannerParameters
                    ) ?: throw SBExceptions.SBWrapperBaseRuntimeException("Cannot recognize Medical Certificate.")
                    // use closes the recognized certificate once its JSON is built, even if toJson
                    // throws; only the JSON is kept.
                    val json = recognizedMedicalCertificate.use {
                        it.toJson()
                    }
                    resultDelegate.sendResultOnMainThread(json)
                } catch (e: Exception) {
                    // Errors from parsing the parameters, from scanning, from a null result or
                    // from serialization all reach the delegate here instead of escaping the pool
                    // thread.
                    resultDelegate.sendFailureOnMainThread(e)
                } finally {
                    imageUriAsBitmap.recycle()
                }
            }
        }
    }
}
