/*
 * Extracts content from a PDF through two entry points, and each one runs only when
 * SBDWrapper.getLicenseInfoOrReject returns license info. Image extraction hands the JSON
 * arguments straight to SBExtractFromPdf together with the wrapper's images extractor. Legacy page
 * extraction parses the arguments and then moves the work onto the shared thread pool. There it
 * extracts page ids, wraps them as Page objects in SBDPagesFromPdfResult, serializes that with
 * gson and replies on the main thread. The temporary PDF file is deleted after every outcome.
 */
package io.gallero.sdk_wrapper.document.operations.pdf_extraction

import android.graphics.Bitmap
import io.gallero.page.PageImageSource
import io.gallero.sdk.document.DocumentDetectionStatus
import io.gallero.sdk.persistence.page.legacy.Page
import io.gallero.sdk.util.log.LoggerProvider
import io.gallero.sdk_wrapper.SBWrapper
import io.gallero.sdk_wrapper.document.SBDWrapper
import io.gallero.sdk_wrapper.exceptions.SBExceptions
import io.gallero.sdk_wrapper.extensions.toJSONObject
import io.gallero.sdk_wrapper.interfaces.SBResultDelegate
import io.gallero.sdk_wrapper.operations.pdf_extraction.SBExtractFromPdf
import io.gallero.sdk_wrapper.operations.pdf_extraction.SBWrapperExtractFromPdfArguments
import org.json.JSONObject

object SBDExtractFromPdf {

    @JvmStatic
    fun extractImages(argsAsJSON: JSONObject, resultDelegate: SBResultDelegate) {
        SBDWrapper.getLicenseInfoOrReject(resultDelegate)?.apply {
            SBExtractFromPdf.extractImages(this, argsAsJSON, resultDelegate, SBDWrapper.pdfImagesExtractor)
        }
    }

    @JvmStatic
    fun extractLegacyPages(argsAsJSON: JSONObject, resultDelegate: SBResultDelegate) {
        SBDWrapper.getLicenseInfoOrReject(resultDelegate)?.apply {
            SBWrapper.runFunction(this, resultDelegate) { runExtractionOnThread(argsAsJSON, resultDelegate) }
        }
    }

    private fun runExtractionOnThread(argsAsJSON: JSONObject, resultDelegate: SBResultDelegate) {
        // The JSON goes through its string form so gson can build the typed arguments; a parse
        // failure surfaces here on the calling thread, before any pool work starts.
        SBWrapper.gson.fromJson(argsAsJSON.toString(), SBWrapperExtractFromPdfArguments::class.java).apply {
            // The reply is sent later from the pool thread, so this call returns before extraction
            // finishes.
            SBWrapper.threadPool.execute { extractPagesAndReply(resultDelegate) }
        }
    }

    private fun SBWrapperExtractFromPdfArguments.extractPagesAndReply(resultDelegate: SBResultDelegate) {
        try {
            // Each extracted page becomes a legacy page marked as imported, without a detected document
            SBDWrapper.pdfPagesExtractor.pagesFromPdf(pdfFile, scaling, Bitmap.Config.ARGB_8888).map { pageId ->
                Page(
                    pageId,
                    emptyList(),
                    DocumentDetectionStatus.ERROR_NOTHING_DETECTED,
                    imageSource = PageImageSource.IMPORTED
                )
            }
                .let(::SBDPagesFromPdfResult)
                .let(SBWrapper.gson::toJSONObject)
                .run { SBResultDelegate.sendResultOnMainThread(resultDelegate, this) }
        } catch (e: Exception) {
            // The failure is logged, and the delegate then receives an SBWrapperUnexpectedError
            // that carries only the exception message.
            LoggerProvider.getLogger().e(SBWrapper.loggerTag, e.message)
            val error = SBExceptions.SBWrapperUnexpectedError(e.message)
            SBResultDelegate.sendFailureOnMainThread(resultDelegate, error)
        } finally {
            // This runs after both the reply and the failure, so the temporary file is removed
            // even when extraction throws.
            deleteTmpPdfFile()
        }
    }
}
