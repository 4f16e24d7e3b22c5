/*
 * Extracts a PDF's images into files and reports their paths. extractImages parses the JSON
 * arguments on the calling thread, then runs the extraction on SBWrapper.threadPool, so the result
 * or failure arrives later through the delegate on the main thread. The arguments object resolves
 * the PDF lazily on the worker thread. In the finally step it removes the PDF when the file was
 * produced from a URI that does not use the file scheme.
 */
package io.gallero.sdk_wrapper.operations.pdf_extraction

import io.gallero.sap.SdkLicenseInfo
import io.gallero.sdk.pdf.PdfImagesExtractor
import io.gallero.sdk.util.log.LoggerProvider
import io.gallero.sdk_wrapper.SBWrapper
import io.gallero.sdk_wrapper.enums.SBSDKType
import io.gallero.sdk_wrapper.exceptions.SBExceptions
import io.gallero.sdk_wrapper.extensions.toJSONObject
import io.gallero.sdk_wrapper.interfaces.SBResultDelegate
import io.gallero.sdk_wrapper.utils.SBStorageUtils
import java.io.File
import org.json.JSONArray
import org.json.JSONObject

object SBExtractFromPdf {

    fun extractImages(
        licenseInfo: SdkLicenseInfo,
        argsAsJSON: JSONObject,
        resultDelegate: SBResultDelegate,
        pdfImagesExtractor: PdfImagesExtractor
    ): Unit? = SBWrapper.runFunction(licenseInfo, resultDelegate) {
        // Only Gson parsing happens here. The PDF URI is resolved later on the worker thread, so
        // its errors reach the catch below rather than escaping this block.
        SBWrapper.gson.fromJson(argsAsJSON.toString(), SBWrapperExtractFromPdfArguments::class.java).let { arguments ->
            SBWrapper.threadPool.execute {
                try {
                    val pdfFile = arguments.pdfFile
                    // Each PDF gets its own folder named after the file without its extension; for
                    // example, report.pdf writes into imagesFromPdfDirectory/report.
                    val targetDir = File(SBStorageUtils.imagesFromPdfDirectory, pdfFile.nameWithoutExtension).apply {
                        mkdirs()
                    }

                    val imageFiles = pdfImagesExtractor.imageUrlsFromPdf(
                        pdfFile = pdfFile,
                        targetDir = targetDir,
                        prefix = "image",
                        format = arguments.compressFormat,
                        quality = arguments.quality,
                        scaling = arguments.scaling,
                    )
                    val images = imageFiles.map { it.toString() }
                    // DS callers receive a JSON object that wraps the list in
                    // SBImagesFromPdfResult; all other callers receive a bare JSONArray of path
                    // strings.
                    if (SBWrapper.sdkType == SBSDKType.DS) {
                        SBWrapper.gson.toJSONObject(SBImagesFromPdfResult(images)).let {
                            SBResultDelegate.sendResultOnMainThread(
                                resultDelegate = resultDelegate,
                                result = it
                            )
                        }

                    } else {
                        SBResultDelegate.sendResultOnMainThread(
                            resultDelegate = resultDelegate,
                            result = JSONArray(images)
                        )
                    }

                } catch (error: Exception) {
                    // Any exception, including URI parsing errors from the lazy pdfFile, is logged
                    // and reported as SBWrapperUnexpectedError carrying its message.
                    LoggerProvider.getLogger().e(SBWrapper.loggerTag, error.message)
                    SBResultDelegate.sendFailureOnMainThread(
                        resultDelegate = resultDelegate,
                        result = SBExceptions.SBWrapperUnexpectedError(message = error.message)
                    )
                } finally {
                    arguments?.deleteTmpPdfFile()
                }
            }

        }
    }

}
