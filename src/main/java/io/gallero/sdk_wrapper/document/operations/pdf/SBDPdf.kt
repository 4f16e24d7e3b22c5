/*
 * Validates PDF-creation requests given as JSON, then builds the PDF on a background thread and
 * reports either its file URI or the failure through the result delegate. Both public entry points
 * keep the same order: license lookup, Gson parsing into an argument object, synchronous
 * validation inside SBWrapper.runFunction, then hand-off to SBWrapper.threadPool. The worker picks
 * the OCR or the plain generator, using the plain one when OCR gives null, and wraps the output
 * file as a file URI string. The image-URI path deletes temporary image copies both when
 * validation fails and after generation, while the document path has no such cleanup.
 */
package io.gallero.sdk_wrapper.document.operations.pdf

import android.net.Uri
import androidx.core.net.toFile
import io.gallero.pdf.model.PdfConfiguration
import io.gallero.sdk.docprocessing.Document
import io.gallero.sdk.ocr.OcrEngine
import io.gallero.sdk_wrapper.SBWrapper
import io.gallero.sdk_wrapper.document.SBDWrapper
import io.gallero.sdk_wrapper.document.operations.configurations.SBDOcrConfiguration
import io.gallero.sdk_wrapper.exceptions.SBExceptions
import io.gallero.sdk_wrapper.extensions.toJSONObject
import io.gallero.sdk_wrapper.interfaces.SBResultDelegate
import java.io.File
import org.json.JSONObject

object SBDPdf {

    /**
     * Creates a PDF from a list of image URIs.
     *
     * The URI of the generated PDF file is sent to the result delegate.
     * If an OCR configuration is given, OCR is applied first; if that yields no file,
     * a PDF without OCR is generated.
     */
    @JvmStatic
    fun create(argsAsJson: JSONObject, resultDelegate: SBResultDelegate) {
        // When the lookup yields null the method returns at once, and no parsing or generation
        // happens.
        val licenseInfo = SBDWrapper.getLicenseInfoOrReject(resultDelegate) ?: return
        SBWrapper.runFunction(licenseInfo, resultDelegate) {
            // Parsing runs inside the runFunction block, so a parse exception surfaces there just
            // like the validation errors below.
            val args = SBWrapper.gson.fromJson(
                argsAsJson.toString(),
                SBDCreatePdfArguments::class.java
            )

            try {
                // An empty list is rejected here, before any pool thread is started.
                if (args.imageUris.isEmpty()) {
                    throw SBExceptions.SBWrapperBaseRuntimeException("Please set at least one image URI")
                }

                val ocrConfig = args.ocrConfiguration
                if (ocrConfig != null) {
                    // Languages are checked only when OCR is requested; a null OCR configuration
                    // skips this check entirely.
                    if (ocrConfig.invalidLanguageList()) {
                        throw SBExceptions.SBWrapperBaseRuntimeException("Invalid language list")
                    }
                }
            } catch (e: Exception) {
                // Copies of content images already made are removed, as no generation will.
                args.deleteTmpImageFiles()
                throw e
            }

            // create returns before the PDF exists; the outcome reaches the caller only through
            // the delegate.
            SBWrapper.threadPool.execute {
                runCreatePdf(args, resultDelegate)
            }
        }
    }

    /**
     * Follows the same flow as create but starts from a stored document ID, with no image-list
     * check and no temporary-file cleanup before the background hand-off.
     */
    @JvmStatic
    fun createFromDocument(paramsAsJson: JSONObject, resultDelegate: SBResultDelegate) {
        val licenseInfo = SBDWrapper.getLicenseInfoOrReject(resultDelegate) ?: return
        SBWrapper.runFunction(licenseInfo, resultDelegate) {
            val params = SBWrapper.gson.fromJson(
                paramsAsJson.toString(),
                SBDPdfFromDocumentParams::class.java
            )

            val ocrConfig = params.ocrConfiguration
            if (ocrConfig != null) {
                if (ocrConfig.invalidLanguageList()) {
                    throw SBExceptions.SBWrapperBaseRuntimeException("Invalid language list")
                }
            }

            SBWrapper.threadPool.execute {
                runCreateFromDocument(params, resultDelegate)
            }
        }
    }

    /**
     * Runs on a pool thread, and each path ends in exactly one delegate call, either a result or a
     * failure.
     */
    private fun runCreatePdf(args: SBDCreatePdfArguments, resultDelegate: SBResultDelegate) {
        try {

            // Falls back to a PDF without OCR when the OCR variant yields no file
            val file: File? =
                args.ocrConfiguration?.let {
                    // If the OCR generator throws instead of returning null, the plain fallback is
                    // skipped and control goes to the catch.
                    generateOcrPdfFromUris(
                        args.imageUris,
                        args.encryptedImageFiles,
                        args.pdfConfiguration,
                        it
                    )
                }
                    ?: generatePdfFromUris(
                        args.imageUris,
                        args.encryptedImageFiles,
                        args.pdfConfiguration
                    )

            if (file != null) {
                val resultAsJson = SBWrapper.gson.toJSONObject(SBDCreatePdfResult(Uri.fromFile(file).toString()))
                // A null conversion, like a null file, falls through to the throw below, so the
                // caller receives a failure rather than no answer.
                if (resultAsJson != null) {
                    resultDelegate.sendResultOnMainThread(resultAsJson)
                    return
                }
            }
            throw SBExceptions.SBWrapperBaseRuntimeException("Cannot create PDF from the given images: ${args.imageUris.joinToString(", ")}")
        } catch (e: Exception) {
            resultDelegate.sendFailureOnMainThread(e)
        } finally {
            // Runs after both the success return and the catch, so temporary copies do not outlive
            // the call.
            args.deleteTmpImageFiles()
        }
    }

    private fun runCreateFromDocument(
        params: SBDPdfFromDocumentParams,
        resultDelegate: SBResultDelegate
    ) {
        try {
            // A null from loadDocument becomes SBDocumentNotFound carrying the ID, which the catch
            // below reports like any other failure.
            val document = SBDWrapper.documentApi.loadDocument(params.documentID)
                ?: throw SBExceptions.SBDocumentNotFound(params.documentID)

            // Falls back to a PDF without OCR when the OCR variant yields no file
            val file: File? =
                params.ocrConfiguration?.let {
                    generateOcrPdfFromDocument(
                        document,
                        params.pdfConfiguration,
                        it
                    )
                }
                    ?: generatePdfFromDocument(document, params.pdfConfiguration)

            // The file is taken from document.pdfUri rather than handed back by the generator, so
            // its existence on disk is checked as well.
            if (file == null || !file.exists()) {
                throw SBExceptions.SBWrapperBaseRuntimeException(
                    "Cannot create PDF from the given document with ID: ${params.documentID}"
                )
            }

            val resultAsJson = SBWrapper.gson.toJSONObject(SBDCreatePdfResult(Uri.fromFile(file).toString()))

            resultDelegate.sendResultOnMainThread(resultAsJson)

        } catch (e: Exception) {
            resultDelegate.sendFailureOnMainThread(e)
        }
    }

    private fun generatePdfFromDocument(
        document: Document,
        pdfConfiguration: PdfConfiguration?
    ): File? {
        // A null configuration falls back to PdfConfiguration.default(), and the other three
        // generators do the same.
        val pdfConfig: PdfConfiguration = pdfConfiguration ?: PdfConfiguration.default()
        val success = SBDWrapper.pdfGenerator.generateFromDocument(
            document,
            pdfConfig
        )
        // The generator reports only a Boolean, so on success the output location is read from the
        // document; androidx toFile accepts only file-scheme URIs.
        return if (success) document.pdfUri.toFile() else null
    }

    private fun generateOcrPdfFromDocument(
        document: Document,
        pdfConfiguration: PdfConfiguration?,
        ocrConfig: SBDOcrConfiguration
    ): File? {
        val pdfConfig: PdfConfiguration = pdfConfiguration ?: PdfConfiguration.default()
        // Converting the language list to a set drops duplicates, so a list of "de", "de" reaches
        // the engine as one language.
        val success = SBDWrapper.pdfGenerator.generateWithOcrFromDocument(
            document,
            pdfConfig,
            OcrEngine.OcrConfig(
                engineMode = ocrConfig.engineMode,
                languages = ocrConfig.languages.toSet()
            )
        )
        return if (success) document.pdfUri.toFile() else null
    }

    private fun generatePdfFromUris(
        imageUris: List<Uri>,
        encryptedImageFiles: Boolean,
        pdfConfiguration: PdfConfiguration?
    ): File? {
        val pdfConfig: PdfConfiguration = pdfConfiguration ?: PdfConfiguration.default()
        // The generator returns the File directly, and a null return is what triggers the fallback
        // or the failure in runCreatePdf.
        return SBDWrapper.pdfGenerator.generateFromUris(
            imageUris.toTypedArray(),
            encryptedImageFiles,
            pdfConfig
        )
    }

    private fun generateOcrPdfFromUris(
        imageUris: List<Uri>,
        encryptedImageFiles: Boolean,
        pdfConfiguration: PdfConfiguration?,
        ocrConfig: SBDOcrConfiguration
    ): File? {
        val pdfConfig: PdfConfiguration = pdfConfiguration ?: PdfConfiguration.default()
        // This variant passes the URIs as a List where the plain one passes an array, and it
        // likewise returns the file or null.
        return SBDWrapper.pdfGenerator.generateWithOcrFromUris(
            imageUris,
            encryptedImageFiles,
            pdfConfig,
            OcrEngine.OcrConfig(
                engineMode = ocrConfig.engineMode,
                languages = ocrConfig.languages.toSet()
            )
        )
    }
}
