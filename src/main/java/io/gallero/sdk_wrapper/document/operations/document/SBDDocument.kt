/*
 * Exposes document operations to a wrapper layer, each taking its input as JSON or plain IDs and
 * reporting back through an SBResultDelegate. Every public entry point checks the license with
 * getLicenseInfoOrReject and returns early on null, then runs its body through
 * SBWrapper.runFunction. That body parses the parameters with SBWrapper.gson and queues the real
 * work on SBWrapper.threadPool. Inside the pool, any exception is caught and sent with
 * sendFailureOnMainThread, so results and failures reach the delegate on the main thread. Most
 * operations load or build a document and answer with the whole document as a JSONObject built
 * from toJson. The private Page extension holds the detection-and-filter step that create and
 * addPage share.
 */
package io.gallero.sdk_wrapper.document.operations.document

import android.net.Uri
import androidx.core.net.toFile
import io.gallero.sdk.docprocessing.Page
import io.gallero.sdk.document.DocumentDetectionStatus
import io.gallero.sdk.imagefilters.ParametricFilter
import io.gallero.sdk.util.toDocument
import io.gallero.sdk_wrapper.SBWrapper
import io.gallero.sdk_wrapper.document.SBDWrapper
import io.gallero.sdk_wrapper.document.extensions.toBitmapWithDecoding
import io.gallero.sdk_wrapper.exceptions.SBExceptions
import io.gallero.sdk_wrapper.extensions.contentToFile
import io.gallero.sdk_wrapper.extensions.isNotNullOrEmpty
import io.gallero.sdk_wrapper.extensions.toJSONObject
import io.gallero.sdk_wrapper.extensions.toValidUriOrNull
import io.gallero.sdk_wrapper.interfaces.SBResultDelegate
import io.gallero.sdk_wrapper.interfaces.SBResultDelegate.Companion.sendFailureOnMainThread
import io.gallero.sdk_wrapper.interfaces.SBResultDelegate.Companion.sendResultOnMainThread
import io.gallero.sdk_wrapper.interfaces.SBResultDelegate.Companion.sendSuccessOnMainThread
import io.gallero.sdk_wrapper.utils.SBStorageUtils
import java.io.File
import org.json.JSONObject

object SBDDocument {
    /**
     * Changes the page only when it has an original image. With detection on, the scanner result
     * sets the page status and may add a polygon. With detection off, only non-empty filters are
     * applied.
     */
    private fun Page.applyDetectionAndFilters(documentDetection: Boolean, filters: List<ParametricFilter>?) {
        this.originalImage?.let { originalBitmap ->
            if (documentDetection) {
                val result = SBDWrapper.documentScanner.scanFromBitmap(originalBitmap)

                // When scanFromBitmap returns null, neither the status, a polygon nor the filters
                // are applied to the page.
                result?.let {
                    this.documentDetectionStatus = result.status
                    // The detected polygon is only used when something was found
                    val polygon = if (result.status != DocumentDetectionStatus.ERROR_NOTHING_DETECTED) {
                        result.pointsNormalized
                    } else {
                        null
                    }
                    // apply is skipped when there is neither a polygon nor a filter, so a page
                    // with nothing detected and no filters keeps its image as added.
                    if (polygon != null || filters.isNotNullOrEmpty()) {
                        this.apply(polygon = polygon, filters = filters)
                    }
                }
            } else {
                if (filters.isNotNullOrEmpty()) {
                    this.apply(filters = filters)
                }
            }
        }
    }

    @JvmStatic
    fun create(paramsAsJson: JSONObject, resultDelegate: SBResultDelegate) {
        // A null license info ends the call here, before any parsing or queued work.
        val licenseInfo = SBDWrapper.getLicenseInfoOrReject(resultDelegate) ?: return

        SBWrapper.runFunction(licenseInfo, resultDelegate) {
            // Parsing runs on the calling thread inside runFunction, so malformed JSON fails there
            // rather than in the pool's try block below.
            val params = SBWrapper.gson.fromJson<SBDCreateDocumentParams>(
                paramsAsJson.toString(),
                SBDCreateDocumentParams::class.java
            )

            SBWrapper.threadPool.execute {
                try {
                    // The size limit from the parameters is passed to the new document, so every
                    // page added below falls under it.
                    val document = SBDWrapper.documentApi.createDocument(params.documentImageSizeLimit)
                    if (params.imageFileUrisAsBitmaps.isNotEmpty()) {
                        // Pages are added in the order of the bitmap list. Each page gets
                        // detection and filters before the next image is handled.
                        for (imageBitmap in params.imageFileUrisAsBitmaps) {
                            val newPage = document.addPage(imageBitmap)
                            newPage.applyDetectionAndFilters(params.documentDetection, params.filters)
                            // The input bitmap is recycled only after addPage and the detection
                            // step have both run on it. This frees its pixel memory inside the
                            // loop rather than after all pages.
                            imageBitmap.recycle()
                        }
                    }
                    // toJson yields a string, which is wrapped into a JSONObject so the delegate
                    // gets a structured result.
                    val documentAsJson = JSONObject(document.toJson())

                    resultDelegate.sendResultOnMainThread(documentAsJson)
                } catch (e: Exception) {
                    resultDelegate.sendFailureOnMainThread(e)
                }
            }
        }
    }

    @JvmStatic
    fun createFromLegacyPages(paramsAsJson: JSONObject, resultDelegate: SBResultDelegate) {
        val licenseInfo = SBDWrapper.getLicenseInfoOrReject(resultDelegate) ?: return

        SBWrapper.runFunction(licenseInfo, resultDelegate) {
            val params = SBWrapper.gson.fromJson<SBDDocumentFromLegacyPagesParams>(
                paramsAsJson.toString(),
                SBDDocumentFromLegacyPagesParams::class.java
            )

            SBWrapper.threadPool.execute {
                try {
                    // Builds a document from the legacy pages with the SDK instance and the
                    // requested image size limit. Nothing else is applied to the pages.
                    val document = params.pages.toDocument(
                        SBDWrapper.galleroSDK,
                        params.documentImageSizeLimit
                    )
                    val json = document.toJson()
                    resultDelegate.sendResultOnMainThread(JSONObject(json))
                } catch (e: Exception) {
                    resultDelegate.sendFailureOnMainThread(e)
                }
            }
        }
    }

    @JvmStatic
    fun createFromPDF(pdfUriAsString: String, resultDelegate: SBResultDelegate) {
        val licenseInfo = SBDWrapper.getLicenseInfoOrReject(resultDelegate) ?: return

        SBWrapper.runFunction(licenseInfo, resultDelegate) {
            // The URI string is checked on the calling thread, and an unparsable string throws
            // before any background work is queued.
            val pdfUri = pdfUriAsString.toValidUriOrNull() ?: throw SBExceptions.SBWrapperUriParsingError()

            SBWrapper.threadPool.execute {
                // These are declared outside the try so the catch and finally blocks can clean up
                // whatever was created before a failure.
                var tempPdfFile: File? = null
                var fileIsCopy = false
                var imagesUris: List<Uri> = emptyList()

                try {
                    var pdfFile: File
                    // A content URI cannot be read as a plain file, so its data is first copied
                    // into a file that this method owns and must delete. Any other scheme goes
                    // through toFile, which accepts only file URIs. For example, an http URI
                    // throws there and is reported through the catch block.
                    if (pdfUri.scheme == "content") {
                        // A null application makes the !! throw, and the catch block reports that
                        // as a failure.
                        tempPdfFile = pdfUri.contentToFile(SBWrapper.application!!.contentResolver)
                        pdfFile = tempPdfFile
                        fileIsCopy = true
                    } else {
                        pdfFile = pdfUri.toFile()
                    }

                    // The PDF's images are written as files into the temporary directory under the
                    // "image" name prefix. imagesUris is assigned only if this call returns, so an
                    // extraction failure leaves the list empty for the catch block.
                    imagesUris = SBDWrapper.pdfImagesExtractor.imageUrlsFromPdf(
                        pdfFile,
                        SBStorageUtils.tmpFilesDirectory,
                        "image"
                    )
                    // Unlike create, no image size limit is passed here.
                    val document = SBDWrapper.documentApi.createDocument()

                    // Each extracted image is decoded, added as a page, recycled and its file
                    // deleted, so only one decoded bitmap is held at a time.
                    for (imageUri in imagesUris) {
                        val bitmap = imageUri.toBitmapWithDecoding(SBWrapper.application!!.contentResolver)
                        document.addPage(bitmap)
                        bitmap.recycle()

                        // A file that cannot be deleted does not fail the import, since the page
                        // has already been added.
                        try {
                            imageUri.toFile().delete()
                        } catch (e: Exception) {
                            // Ignore
                        }
                    }

                    val json = document.toJson()
                    resultDelegate.sendResultOnMainThread(JSONObject(json))
                } catch (e: Exception) {
                    // Extracted images left by the failure are removed too.
                    imagesUris.forEach { it.toFile().delete() }
                    resultDelegate.sendFailureOnMainThread(e)
                } finally {
                    // Only the copy made from a content URI is deleted. A file given by a file URI
                    // is left in place, and a failed delete is ignored so it cannot replace the
                    // result already sent.
                    if (fileIsCopy && tempPdfFile != null) {
                        try {
                            tempPdfFile.delete()
                        } catch (e: Exception) {
                            // Ignore
                        }
                    }
                }
            }
        }
    }

    @JvmStatic
    fun modifyPage(paramsAsJson: JSONObject, resultDelegate: SBResultDelegate) {
        val licenseInfo = SBDWrapper.getLicenseInfoOrReject(resultDelegate) ?: return

        SBWrapper.runFunction(licenseInfo, resultDelegate) {
            val params = SBWrapper.gson.fromJson<SBDModifyPageParams>(
                paramsAsJson.toString(),
                SBDModifyPageParams::class.java
            )

            SBWrapper.threadPool.execute {
                try {
                    // loadDocument returns null for an unknown ID, which is turned into
                    // SBDocumentNotFound below.
                    val document = SBDWrapper.documentApi.loadDocument(params.documentID)

                    if (document != null) {
                        val page = document.pageWithId(params.pageID)

                        if (page != null) {
                            // Rotation, polygon and filters from the parameters are applied
                            // together to the one page that pageWithId found.
                            page.apply(params.rotation, params.polygon, params.filters)
                            val documentAsJson = JSONObject(document.toJson())
                            resultDelegate.sendResultOnMainThread(documentAsJson)
                        } else {
                            throw SBExceptions.SBPageNotFound(params.pageID)
                        }
                    } else {
                        throw SBExceptions.SBDocumentNotFound(params.documentID)
                    }
                } catch (e: Exception) {
                    resultDelegate.sendFailureOnMainThread(e)
                }
            }
        }
    }

    @JvmStatic
    fun movePage(paramsAsJson: JSONObject, resultDelegate: SBResultDelegate) {
        val licenseInfo = SBDWrapper.getLicenseInfoOrReject(resultDelegate) ?: return

        SBWrapper.runFunction(licenseInfo, resultDelegate) {
            val params = SBWrapper.gson.fromJson<SBDMovePageParams>(paramsAsJson.toString(), SBDMovePageParams::class.java)

            SBWrapper.threadPool.execute {
                try {
                    val document = SBDWrapper.documentApi.loadDocument(params.documentID)

                    if (document != null) {
                        // movePage reports failure as false rather than throwing. That false
                        // becomes an exception naming both indexes, for example "from index 0 to
                        // index 5".
                        val result = document.movePage(params.fromIndex, params.toIndex)

                        if (result) {
                            val documentAsJson = JSONObject(document.toJson())
                            resultDelegate.sendResultOnMainThread(documentAsJson)
                        } else {
                            throw SBExceptions.SBWrapperBaseRuntimeException("Failed to move page from index ${params.fromIndex} to index ${params.toIndex}")
                        }
                    } else {
                        throw SBExceptions.SBDocumentNotFound(params.documentID)
                    }
                } catch (e: Exception) {
                    resultDelegate.sendFailureOnMainThread(e)
                }
            }
        }
    }

    @JvmStatic
    fun removePage(paramsAsJson: JSONObject, resultDelegate: SBResultDelegate) {
        val licenseInfo = SBDWrapper.getLicenseInfoOrReject(resultDelegate) ?: return

        SBWrapper.runFunction(licenseInfo, resultDelegate) {
            val params = SBWrapper.gson.fromJson<SBDRemovePageParams>(paramsAsJson.toString(), SBDRemovePageParams::class.java)

            SBWrapper.threadPool.execute {
                try {
                    val document = SBDWrapper.documentApi.loadDocument(params.documentID)

                    if (document != null) {
                        // A false result from removePage, such as for an ID the document does not
                        // hold, is reported as a failure naming that page ID.
                        val result = document.removePage(params.pageID)

                        if (result) {
                            val documentAsJson = JSONObject(document.toJson())
                            resultDelegate.sendResultOnMainThread(documentAsJson)
                        } else {
                            throw SBExceptions.SBWrapperBaseRuntimeException("Failed to remove page with ID ${params.pageID}")
                        }
                    } else {
                        throw SBExceptions.SBDocumentNotFound(params.documentID)
                    }
                } catch (e: Exception) {
                    resultDelegate.sendFailureOnMainThread(e)
                }
            }
        }
    }

    @JvmStatic
    fun removePagesByID(paramsAsJson: JSONObject, resultDelegate: SBResultDelegate) {
        val licenseInfo = SBDWrapper.getLicenseInfoOrReject(resultDelegate) ?: return

        SBWrapper.runFunction(licenseInfo, resultDelegate) {
            val params = SBWrapper.gson.fromJson<SBDRemovePagesParams>(paramsAsJson.toString(), SBDRemovePagesParams::class.java)

            SBWrapper.threadPool.execute {
                try {
                    val document = SBDWrapper.documentApi.loadDocument(params.documentID)

                    if (document != null) {
                        // IDs are removed one by one in list order, and the loop stops at the
                        // first removal that returns false. For IDs a, b, c where b fails, a stays
                        // removed, c is never tried and the failure names b. An empty ID list
                        // returns the document unchanged.
                        for (pageID in params.pageIDs) {
                            val result = document.removePage(pageID)

                            if (!result) {
                                throw SBExceptions.SBWrapperBaseRuntimeException("Failed to remove all pages. There is a problem with ID ${pageID}.")
                            }
                        }

                        val documentAsJson = JSONObject(document.toJson())
                        resultDelegate.sendResultOnMainThread(documentAsJson)
                    } else {
                        throw SBExceptions.SBDocumentNotFound(params.documentID)
                    }
                } catch (e: Exception) {
                    resultDelegate.sendFailureOnMainThread(e)
                }
            }
        }
    }

    @JvmStatic
    fun removeAllPages(documentID: String, resultDelegate: SBResultDelegate) {
        val licenseInfo = SBDWrapper.getLicenseInfoOrReject(resultDelegate) ?: return

        SBWrapper.runFunction(licenseInfo, resultDelegate) {
            SBWrapper.threadPool.execute {
                try {
                    val document = SBDWrapper.documentApi.loadDocument(documentID)

                    if (document != null) {
                        // The document is reloaded first, so clearing a missing ID fails with
                        // SBDocumentNotFound instead of succeeding silently.
                        document.removeAllPages()
                        val documentAsJson = JSONObject(document.toJson())
                        resultDelegate.sendResultOnMainThread(documentAsJson)
                    } else {
                        throw SBExceptions.SBDocumentNotFound(documentID)
                    }
                } catch (e: Exception) {
                    resultDelegate.sendFailureOnMainThread(e)
                }
            }
        }
    }

    @JvmStatic
    fun addPage(paramsAsJson: JSONObject, resultDelegate: SBResultDelegate) {
        val licenseInfo = SBDWrapper.getLicenseInfoOrReject(resultDelegate) ?: return

        SBWrapper.runFunction(licenseInfo, resultDelegate) {
            val params = SBWrapper.gson.fromJson<SBDAddPageOnDocumentParams>(
                paramsAsJson.toString(),
                SBDAddPageOnDocumentParams::class.java
            )

            SBWrapper.threadPool.execute {
                try {
                    val document = SBDWrapper.documentApi.loadDocument(params.documentID)

                    if (document != null) {
                        val index = params.index
                        val page = if (index != null) {
                            // When insertPage returns null, the image is appended at the end
                            // instead, so a page is added either way.
                            document.insertPage(params.imageFileUriAsBitmap, index) ?: document.addPage(params.imageFileUriAsBitmap)
                        } else {
                            document.addPage(params.imageFileUriAsBitmap)
                        }
                        page.applyDetectionAndFilters(params.documentDetection, params.filters)

                        // The bitmap decoded from the parameters is recycled only after the page
                        // exists and has been processed.
                        params.imageFileUriAsBitmap.recycle()

                        val documentAsJson = JSONObject(document.toJson())

                        resultDelegate.sendResultOnMainThread(documentAsJson)
                    } else {
                        throw SBExceptions.SBDocumentNotFound(params.documentID)
                    }
                } catch (e: Exception) {
                    resultDelegate.sendFailureOnMainThread(e)
                }
            }
        }
    }

    @JvmStatic
    fun clone(documentID: String, resultDelegate: SBResultDelegate) {
        val licenseInfo = SBDWrapper.getLicenseInfoOrReject(resultDelegate) ?: return

        SBWrapper.runFunction(licenseInfo, resultDelegate) {
            SBWrapper.threadPool.execute {
                try {
                    val document = SBDWrapper.documentApi.loadDocument(documentID)

                    if (document != null) {
                        // clone can return null. That case and a missing source document are both
                        // reported as SBDocumentNotFound with the "clone" argument.
                        val clonedDocument = document.clone()

                        if (clonedDocument != null) {
                            val documentAsJson = JSONObject(clonedDocument.toJson())
                            resultDelegate.sendResultOnMainThread(documentAsJson)
                        } else {
                            throw SBExceptions.SBDocumentNotFound(documentID, "clone")
                        }
                    } else {
                        throw SBExceptions.SBDocumentNotFound(documentID, "clone")
                    }
                } catch (e: Exception) {
                    resultDelegate.sendFailureOnMainThread(e)
                }
            }
        }
    }

    @JvmStatic
    fun delete(documentID: String, resultDelegate: SBResultDelegate) {
        val licenseInfo = SBDWrapper.getLicenseInfoOrReject(resultDelegate) ?: return

        SBWrapper.runFunction(licenseInfo, resultDelegate) {
            SBWrapper.threadPool.execute {
                try {
                    // Success is sent as soon as deleteDocument returns without throwing. Its
                    // outcome is not otherwise checked here.
                    SBDWrapper.documentApi.deleteDocument(documentID)
                    resultDelegate.sendSuccessOnMainThread()
                } catch (e: Exception) {
                    resultDelegate.sendFailureOnMainThread(e)
                }
            }
        }
    }

    @JvmStatic
    fun deleteAll(resultDelegate: SBResultDelegate) {
        val licenseInfo = SBDWrapper.getLicenseInfoOrReject(resultDelegate) ?: return

        SBWrapper.runFunction(licenseInfo, resultDelegate) {
            SBWrapper.threadPool.execute {
                try {
                    // deleteAllDocuments reports an incomplete deletion as false, which becomes a
                    // failure instead of a success.
                    val isSuccessfulRemove = SBDWrapper.documentApi.deleteAllDocuments()
                    if (isSuccessfulRemove) {
                        resultDelegate.sendSuccessOnMainThread()
                    } else {
                        throw SBExceptions.SBWrapperBaseRuntimeException("Something went wrong. The deletion is not complete.")
                    }
                } catch (e: Exception) {
                    resultDelegate.sendFailureOnMainThread(e)
                }
            }
        }
    }

    @JvmStatic
    fun storedIDs(resultDelegate: SBResultDelegate) {
        val licenseInfo = SBDWrapper.getLicenseInfoOrReject(resultDelegate) ?: return

        SBWrapper.runFunction(licenseInfo, resultDelegate) {
            SBWrapper.threadPool.execute {
                try {
                    val documentIDs = SBDWrapper.documentApi.storedDocumentIds()
                    // The IDs are wrapped in a result object so gson can turn them into a
                    // JSONObject for the delegate.
                    val result = SBDStoredDocumentIDsResult(documentIDs)
                    resultDelegate.sendResultOnMainThread(SBWrapper.gson.toJSONObject(result))
                } catch (e: Exception) {
                    resultDelegate.sendFailureOnMainThread(e)
                }
            }
        }
    }

    @JvmStatic
    fun exists(documentID: String, resultDelegate: SBResultDelegate) {
        val licenseInfo = SBDWrapper.getLicenseInfoOrReject(resultDelegate) ?: return

        SBWrapper.runFunction(licenseInfo, resultDelegate) {
            SBWrapper.threadPool.execute {
                try {
                    val isDocumentExist = SBDWrapper.documentApi.isDocumentExist(documentID)
                    // A missing document is a successful result carrying false, unlike load, which
                    // treats the same case as a failure.
                    val result = SBDDocumentExistsResult(isDocumentExist)
                    resultDelegate.sendResultOnMainThread(SBWrapper.gson.toJSONObject(result))
                } catch (e: Exception) {
                    resultDelegate.sendFailureOnMainThread(e)
                }
            }
        }
    }

    @JvmStatic
    fun load(documentID: String, resultDelegate: SBResultDelegate) {
        val licenseInfo = SBDWrapper.getLicenseInfoOrReject(resultDelegate) ?: return

        SBWrapper.runFunction(licenseInfo, resultDelegate) {
            SBWrapper.threadPool.execute {
                try {
                    val document = SBDWrapper.documentApi.loadDocument(documentID)
                    // A missing document is a failure here, thrown so the catch block below
                    // reports it like any other error.
                    if (document == null) {
                        throw SBExceptions.SBDocumentNotFound(documentID)
                    }

                    val json = document.toJson()

                    resultDelegate.sendResultOnMainThread(JSONObject(json))
                } catch (e: Exception) {
                    resultDelegate.sendFailureOnMainThread(e)
                }
            }
        }
    }
}
