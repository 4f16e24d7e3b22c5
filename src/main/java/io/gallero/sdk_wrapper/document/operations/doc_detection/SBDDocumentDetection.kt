/*
 * Detects a document's outline with the document scanner or the legacy page processor. The bitmap
 * variant runs synchronously and throws on failure. The image and page variants first fetch
 * license info and parse their input inside SBWrapper.runFunction. They then detect on
 * SBWrapper.threadPool and send JSON results or caught exceptions to the delegate on the main
 * thread. The image variant also crops the image to the detected polygon and saves the crop as a
 * file.
 */
package io.gallero.sdk_wrapper.document.operations.doc_detection

import android.graphics.Bitmap
import io.gallero.sdk.document.DocumentDetectionResult
import io.gallero.sdk.persistence.page.legacy.Page
import io.gallero.sdk.process.ImageProcessor
import io.gallero.sdk_wrapper.SBWrapper
import io.gallero.sdk_wrapper.document.SBDWrapper
import io.gallero.sdk_wrapper.document.extensions.storeAsFile
import io.gallero.sdk_wrapper.document.extensions.toBitmapWithDecoding
import io.gallero.sdk_wrapper.exceptions.SBExceptions
import io.gallero.sdk_wrapper.extensions.toJSONObject
import io.gallero.sdk_wrapper.extensions.toValidUriOrNull
import io.gallero.sdk_wrapper.interfaces.SBResultDelegate
import io.gallero.sdk_wrapper.interfaces.SBResultDelegate.Companion.sendFailureOnMainThread
import io.gallero.sdk_wrapper.interfaces.SBResultDelegate.Companion.sendResultOnMainThread
import io.gallero.sdk_wrapper.utils.SBStorageUtils
import org.json.JSONObject

object SBDDocumentDetection {

    /**
     * Does no license check and no threading. Callers get the scanner result directly, or an
     * exception when the scanner returns null.
     */
    @JvmStatic
    fun detectDocumentOnBitmap(bitmap: Bitmap): DocumentDetectionResult {
        return SBDWrapper.documentScanner.scanFromBitmap(bitmap)
            ?: throw SBExceptions.SBWrapperBaseRuntimeException("Cannot detect document on the bitmap")
    }

    @JvmStatic
    fun detectDocumentOnImage(
        imageUri: String,
        resultDelegate: SBResultDelegate
    ) {
        val licenseInfo = SBDWrapper.getLicenseInfoOrReject(resultDelegate) ?: return

        return SBWrapper.runFunction(licenseInfo, resultDelegate) {
            // A null here, or a bitmap that fails to decode, falls through to the URI parsing
            // error below, so the caller cannot tell the two cases apart.
            val validUri = imageUri.toValidUriOrNull()

            // Needs SBWrapper.application to be set. Decoding happens on the calling thread,
            // before any work is queued.
            validUri?.toBitmapWithDecoding(SBWrapper.application!!.contentResolver)?.let { bitmap ->

                SBWrapper.threadPool.execute {
                    try {
                        val result = SBDWrapper.documentScanner
                            .scanFromBitmap(bitmap)
                            ?: throw SBExceptions.SBWrapperBaseRuntimeException("Cannot detect document on the image: $imageUri")

                        // Crops the original bitmap to the normalized detection points. A null
                        // crop is reported with the same message as a failed detection.
                        val processedBitmap = ImageProcessor(bitmap)
                            .crop(result.pointsNormalized)
                            .processedBitmap()
                            ?: throw SBExceptions.SBWrapperBaseRuntimeException("Cannot detect document on the image: $imageUri")

                        // The cropped image is written under documentsOnImageDirectory. Its URI
                        // string is returned with the polygon and detection status, serialized by
                        // Gson.
                        val jsonResult = SBDDocumentDetectionOnImageResult(
                            documentImageFileUri = processedBitmap.storeAsFile(
                                SBStorageUtils.documentsOnImageDirectory
                            ).toString(),
                            polygon = result.pointsNormalized,
                            detectionResult = result.status

                        ).let { SBWrapper.gson.toJSONObject(it) }

                        resultDelegate.sendResultOnMainThread(jsonResult)

                    } catch (exp: Exception) {
                        resultDelegate.sendFailureOnMainThread(exp)
                    } finally {
                        // The decoded source bitmap is recycled on every path, success or failure,
                        // so nothing may use it after this task.
                        bitmap.recycle()
                    }
                }
            } ?: throw SBExceptions.SBWrapperUriParsingError()
        }
    }

    @JvmStatic
    fun detectDocumentOnPage(
        pageAsJson: JSONObject,
        resultDelegate: SBResultDelegate
    ) {
        val licenseInfo = SBDWrapper.getLicenseInfoOrReject(resultDelegate) ?: return

        return SBWrapper.runFunction(licenseInfo, resultDelegate) {
            // The page is deserialized on the calling thread, so a type mismatch fails inside
            // runFunction rather than in the background task.
            val page = SBWrapper.gson.fromJson(pageAsJson.toString(), Page::class.java)

            SBWrapper.threadPool.execute {
                try {

                    SBDWrapper.legacyPageProcessor.detectDocument(page!!)
                        .let { SBWrapper.gson.toJSONObject(it) }
                        .let { resultDelegate.sendResultOnMainThread(it) }

                } catch (exp: Exception) {
                    resultDelegate.sendFailureOnMainThread(exp)
                }
            }
        }
    }

}
