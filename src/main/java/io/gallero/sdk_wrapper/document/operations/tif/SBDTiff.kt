/*
 * Exposes two JSON-driven entry points that build TIFF files and report their file URI. One
 * renders a stored document by ID, and the other combines decoded images into a new file. Each
 * entry point checks the license, parses its JSON into an argument class, then hands the work to
 * the shared thread pool. The matching private generateTiff overload then reports success, or any
 * exception, to the delegate on the main thread.
 */
package io.gallero.sdk_wrapper.document.operations.tif

import android.net.Uri
import androidx.core.net.toFile
import io.gallero.sdk.docprocessing.Document
import io.gallero.sdk.tiff.model.TiffGeneratorParameters
import io.gallero.sdk_wrapper.SBWrapper
import io.gallero.sdk_wrapper.document.SBDWrapper
import io.gallero.sdk_wrapper.exceptions.SBExceptions
import io.gallero.sdk_wrapper.extensions.toJSONObject
import io.gallero.sdk_wrapper.interfaces.SBResultDelegate
import io.gallero.sdk_wrapper.utils.SBStorageUtils
import java.io.File
import java.util.UUID
import org.json.JSONObject

@Suppress("unused")
object SBDTiff {

    @JvmStatic
    fun createFromDocument(paramsAsJson: JSONObject, resultDelegate: SBResultDelegate) {
        // A null license context ends the call here, so nothing is parsed or queued.
        val requestContext = SBDWrapper.getLicenseInfoOrReject(resultDelegate) ?: return
        SBWrapper.runFunction(requestContext, resultDelegate) {
            val params = SBWrapper.gson.fromJson(
                paramsAsJson.toString(),
                SBDTiffFromDocumentParams::class.java
            )
            // Parsing runs on the caller's thread inside runFunction, and generation moves to the
            // thread pool, so a failure there reaches the delegate only through generateTiff's own
            // catch.
            SBWrapper.threadPool.execute { generateTiff(params, resultDelegate) }
        }
    }

    private fun generateTiff(
        params: SBDTiffFromDocumentParams,
        resultDelegate: SBResultDelegate
    ) {
        try {
            val document: Document = SBDWrapper.documentApi.loadDocument(params.documentID)
                ?: throw SBExceptions.SBDocumentNotFound(params.documentID)
            // The configuration fallback covers a JSON null, which Gson can store despite the
            // non-null type and default value.
            val tiffGenerated = SBDWrapper.tiffGenerator.generateFromDocument(
                document, null, params.configuration
                    ?: TiffGeneratorParameters.default()
            )

            // The generator's boolean result alone is not trusted: the TIFF must also exist at the
            // document's own TIFF location.
            val documentFile: File = document.getTiffUri().toFile()
            if (!tiffGenerated || !documentFile.exists()) {
                throw SBExceptions.SBWrapperBaseRuntimeException("Cannot create TIFF from the given document with ID: ${params.documentID}")
            } else {
                val tiffFileUri: String = Uri.fromFile(documentFile).toString()
                val resultJson: JSONObject =
                    SBWrapper.gson.toJSONObject(SBDWriteTiffResult(tiffFileUri))
                SBResultDelegate.sendResultOnMainThread(resultDelegate, resultJson)
            }
        } catch (e: Exception) {
            SBResultDelegate.sendFailureOnMainThread(resultDelegate, e)
        }
    }

    @JvmStatic
    fun write(argsAsJson: JSONObject, resultDelegate: SBResultDelegate) {
        val requestContext = SBDWrapper.getLicenseInfoOrReject(resultDelegate) ?: return
        SBWrapper.runFunction(requestContext, resultDelegate) {
            val arguments = SBWrapper.gson.fromJson(
                argsAsJson.toString(),
                SBDWriteTiffArguments::class.java
            )
            SBWrapper.threadPool.execute { generateTiff(arguments, resultDelegate) }
        }
    }

    private fun generateTiff(
        arguments: SBDWriteTiffArguments,
        resultDelegate: SBResultDelegate
    ) {
        try {
            // A random UUID name gives each call its own output file in the TIFF directory, so
            // concurrent calls on the pool do not overwrite each other.
            val tiff = File(
                SBStorageUtils.tiffFilesDirectory,
                "${UUID.randomUUID()}.tiff"
            )
            // First access decodes every URI, so an empty list or an undecodable URI throws here,
            // before any file is written, and lands in the outer catch.
            val bitmaps = arguments.imageFileUrisAsBitmaps
            val tiffGenerated = try {
                SBDWrapper.tiffGenerator.generateFromImages(
                    bitmaps, tiff, arguments.configuration
                        ?: TiffGeneratorParameters.default()
                )
            } finally {
                // Release the bitmaps' memory, also when generation throws.
                bitmaps.forEach { it.recycle() }
            }

            if (!tiffGenerated) {
                try {
                    // Removes any partial output; a failed delete is ignored so that the
                    // generation error below is still raised.
                    tiff.delete()
                } catch (e: Exception) {
                }

                throw SBExceptions.SBWrapperBaseRuntimeException("Cannot create TIFF from the given images: ${arguments.imageFileUris.joinToString(", ")}")
            } else {
                val tiffFileUri: String = Uri.fromFile(tiff).toString()
                val resultJson: JSONObject =
                    SBWrapper.gson.toJSONObject(SBDWriteTiffResult(tiffFileUri))
                SBResultDelegate.sendResultOnMainThread(resultDelegate, resultJson)
            }
        } catch (e: Exception) {
            SBResultDelegate.sendFailureOnMainThread(resultDelegate, e)
        }
    }
}
