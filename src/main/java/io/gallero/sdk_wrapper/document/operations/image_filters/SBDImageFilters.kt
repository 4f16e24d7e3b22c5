/*
 * Applies parametric filters to an image file given by URI or to a page given as JSON, and reports
 * the outcome to a result delegate. Each entry point checks the license, then parses its inputs
 * inside SBWrapper.runFunction on the calling thread and hands the filtering to
 * SBWrapper.threadPool. The worker sends either the result JSON or the caught exception to the
 * delegate on the main thread.
 */
package io.gallero.sdk_wrapper.document.operations.image_filters

import io.gallero.common.toMap
import io.gallero.sdk.imagefilters.LegacyFilter
import io.gallero.sdk.imagefilters.ParametricFilter
import io.gallero.sdk.persistence.page.legacy.Page
import io.gallero.sdk.process.ImageFilterType
import io.gallero.sdk.process.ImageProcessor
import io.gallero.sdk_wrapper.SBWrapper
import io.gallero.sdk_wrapper.document.SBDWrapper
import io.gallero.sdk_wrapper.document.extensions.storeAsFile
import io.gallero.sdk_wrapper.document.extensions.toBitmapWithDecoding
import io.gallero.sdk_wrapper.exceptions.SBExceptions
import io.gallero.sdk_wrapper.extensions.toJSONObject
import io.gallero.sdk_wrapper.extensions.toValidUriOrNull
import io.gallero.sdk_wrapper.interfaces.SBResultDelegate
import io.gallero.sdk_wrapper.utils.SBStorageUtils
import org.json.JSONObject

internal object SBDImageFilters {
    @JvmStatic
    fun applyFiltersOnImage(
        imageFileUri: String,
        parametricFilters: List<JSONObject>,
        resultDelegate: SBResultDelegate,
    ) {
        // Stops here when no license info is returned.
        val info = SBDWrapper.getLicenseInfoOrReject(resultDelegate) ?: return

        SBWrapper.runFunction(info, resultDelegate) {
            // An unparsable URI or a null decode result throws before any work is queued.
            val bitmap = imageFileUri.toValidUriOrNull()?.let { uri ->
                uri.toBitmapWithDecoding(SBWrapper.application!!.contentResolver)
            } ?: throw SBExceptions.SBWrapperUriParsingError()

            // Filters are converted here, on the calling thread, before the background task
            // starts.
            val filters = parametricFilters.map { ParametricFilter(it.toMap()) }

            SBWrapper.threadPool.execute {
                try {
                    val imageProcessor = ImageProcessor(bitmap)
                    filters.forEach(imageProcessor::applyFilter)

                    // A null processed bitmap or a failed file store becomes a runtime exception,
                    // which the catch below reports to the delegate.
                    val processedBitmap = imageProcessor.processedBitmap()
                        ?: throw SBExceptions.SBWrapperBaseRuntimeException("An unexpected error occurred while trying to apply filters to the given image")

                    val fileUri = processedBitmap.storeAsFile(SBStorageUtils.filteredImagesDirectory)
                        ?: throw SBExceptions.SBWrapperBaseRuntimeException("An unexpected error occurred while trying to apply filters to the given image")

                    val result = SBDImageFiltersOnImageResult(fileUri.toString())
                    SBResultDelegate.sendResultOnMainThread(resultDelegate, SBWrapper.gson.toJSONObject(result))
                } catch (e: Exception) {
                    SBResultDelegate.sendFailureOnMainThread(resultDelegate, e)
                } finally {
                    // Recycled after both success and failure, so the source bitmap must not be
                    // used once this task has run.
                    bitmap.recycle()
                }
            }

        }
    }

    @JvmStatic
    fun applyFiltersOnPage(
        pageAsJson: JSONObject,
        parametricFilters: List<JSONObject>,
        resultDelegate: SBResultDelegate,
    ) {
        val info = SBDWrapper.getLicenseInfoOrReject(resultDelegate) ?: return

        SBWrapper.runFunction(info, resultDelegate) {
            val page = SBWrapper.gson.fromJson(pageAsJson.toString(), Page::class.java)
            // With no parametric filters, a single NONE legacy filter is passed instead of an
            // empty list.
            val filters = if (parametricFilters.isEmpty()) {
                listOf(LegacyFilter(ImageFilterType.NONE.code))
            } else {
                parametricFilters.map { ParametricFilter(it.toMap()) }
            }

            SBWrapper.threadPool.execute {
                try {
                    // A null page throws here, and the catch below reports it as a failure.
                    val processedPage = SBDWrapper.legacyPageProcessor.applyFilter(page!!,filters)
                    SBResultDelegate.sendResultOnMainThread(resultDelegate, SBWrapper.gson.toJSONObject(processedPage))
                } catch (e: Exception) {
                    SBResultDelegate.sendFailureOnMainThread(resultDelegate, e)
                }
            }
        }
    }
}
