/*
 * Offers two OCR entry points, and each one first gets license info from SBDWrapper and returns
 * early when it is null. getConfigs reports the OCR blob directory as a file URI, plus the
 * engine's installed languages, as JSON. perform checks its arguments inside SBWrapper.runFunction
 * and then hands the work to SBWrapper.threadPool. That work stores each bitmap as a temporary
 * page, configures the shared SBDWrapper.ocrEngine, recognizes the pages and removes the stored
 * pages in a finally block. Results and exceptions go back through the delegate on the main
 * thread.
 */
package io.gallero.sdk_wrapper.document.operations.ocr

import android.net.Uri
import io.gallero.sdk.ocr.OcrEngine
import io.gallero.sdk.persistence.page.legacy.Page
import io.gallero.sdk_wrapper.SBWrapper
import io.gallero.sdk_wrapper.document.SBDWrapper
import io.gallero.sdk_wrapper.exceptions.SBExceptions
import io.gallero.sdk_wrapper.extensions.toJSONObject
import io.gallero.sdk_wrapper.interfaces.SBResultDelegate
import org.json.JSONObject

object SBDOcr {

    @JvmStatic
    fun getConfigs(resultDelegate: SBResultDelegate) {
        val licenseInfo = SBDWrapper.getLicenseInfoOrReject(resultDelegate) ?: return

        SBWrapper.runFunction(licenseInfo, resultDelegate) {
            val tessDataUri = Uri.fromFile(SBDWrapper.blobManager.ocrBlobsDirectory).toString()
            val installedLanguages =
                SBDWrapper.ocrEngine.installedLanguages.toList()
            val result = SBDOcrConfigsResult(tessDataUri, installedLanguages)
            val resultJson = SBWrapper.gson.toJSONObject(result)
            SBResultDelegate.sendResultOnMainThread(resultDelegate, resultJson)
        }
    }

    @JvmStatic
    fun perform(argsAsJson: JSONObject, resultDelegate: SBResultDelegate) {
        val licenseInfo = SBDWrapper.getLicenseInfoOrReject(resultDelegate) ?: return

        SBWrapper.runFunction(licenseInfo, resultDelegate) {
            val performOcrArguments = SBWrapper.gson
                .fromJson(argsAsJson.toString(), SBDPerformOcrArguments::class.java)
            // This first read of the lazy property decodes every URI on the calling thread, so a
            // bad URI throws here, before any work is queued.
            if (performOcrArguments.imageFileUrisAsBitmaps.isEmpty()) {
                throw SBExceptions.SBWrapperBaseRuntimeException(
                    "Please set at least one image URI"
                )
            }
            if (performOcrArguments.ocrConfiguration.invalidLanguageList()) {
                throw SBExceptions.SBWrapperBaseRuntimeException("Invalid language list")
            }
            // processPages runs on another thread, so it reports its own result or failure through
            // the delegate.
            SBWrapper.threadPool.execute { processPages(performOcrArguments, resultDelegate) }
        }
    }

    private fun processPages(
        performOcrArguments: SBDPerformOcrArguments,
        resultDelegate: SBResultDelegate,
    ) {
        // The list is declared outside the try so the finally block can remove every page stored
        // before a failure.
        val pages = mutableListOf<Page>()
        try {
            for (imageBitmap in performOcrArguments.imageFileUrisAsBitmaps) {
                val uuid = SBDWrapper.legacyPageFileStorage.add(imageBitmap)
                // The bitmap is recycled right after it is stored, so these argument bitmaps
                // cannot be used again.
                imageBitmap.recycle()
                pages.add(Page(uuid))
            }

            val ocrEngine = SBDWrapper.ocrEngine

            // The config is set on the shared engine just before recognizing, so this call's
            // engine mode and languages apply to recognizeFromPages.
            ocrEngine.ocrConfig = OcrEngine.OcrConfig(
                performOcrArguments.ocrConfiguration.engineMode,
                performOcrArguments.ocrConfiguration.languages.toSet()
            )

            val result = ocrEngine.recognizeFromPages(pages)
            val wrapperResult = SBDWrapperOcrResult.fromNativeOcrResult(result)
            val resultJson = SBWrapper.gson.toJSONObject(wrapperResult)
            SBResultDelegate.sendResultOnMainThread(resultDelegate, resultJson)
        } catch (e: Exception) {
            SBResultDelegate.sendFailureOnMainThread(resultDelegate, e)
        } finally {
            // Stored pages are only temporary and are removed once OCR has finished or failed
            for (page in pages) {
                SBDWrapper.legacyPageFileStorage.remove(page.pageId)
            }
        }
    }
}
