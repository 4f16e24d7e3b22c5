/*
 * Exposes legacy page operations to a caller that receives each outcome through an
 * SBResultDelegate: creating a page from an image, echoing page URIs back, removing, rotating,
 * replacing a page's document image and listing stored pages. Each delegate-based entry point
 * first fetches license info and stops if it is null, then runs its body inside
 * SBWrapper.runFunction. Storage and image work is handed to SBWrapper.threadPool, where a private
 * helper reports success or failure on the main thread. Pages travel as JSON and are converted to
 * and from Page with SBWrapper.gson.
 */
package io.gallero.sdk_wrapper.document.operations.legacy_page

import android.graphics.Bitmap
import android.net.Uri
import io.gallero.page.PageImageSource
import io.gallero.sdk.document.DocumentDetectionStatus
import io.gallero.sdk.persistence.page.PageFileType
import io.gallero.sdk.persistence.page.legacy.Page
import io.gallero.sdk_wrapper.SBWrapper
import io.gallero.sdk_wrapper.document.SBDWrapper
import io.gallero.sdk_wrapper.document.extensions.toBitmapWithDecoding
import io.gallero.sdk_wrapper.exceptions.SBExceptions
import io.gallero.sdk_wrapper.extensions.getStringOrDefault
import io.gallero.sdk_wrapper.extensions.toJSONObject
import io.gallero.sdk_wrapper.extensions.toValidUriOrNull
import io.gallero.sdk_wrapper.extensions.withHash
import io.gallero.sdk_wrapper.interfaces.SBResultDelegate
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

object SBDLegacyPage {

    @JvmStatic
    fun createPage(imageUri: String, resultDelegate: SBResultDelegate) {
        // A null license result ends the call here, before runFunction runs the body.
        val licenseInfo = SBDWrapper.getLicenseInfoOrReject(resultDelegate) ?: return
        SBWrapper.runFunction(licenseInfo, resultDelegate) {
            // An invalid URI string or a bitmap that fails to decode both leave the let chain
            // without returning, so control reaches the throw below.
            imageUri.toValidUriOrNull()?.let { nonNullUri ->
                nonNullUri.toBitmapWithDecoding(SBWrapper.application!!.contentResolver)?.let { documentAsBitmap ->
                    SBWrapper.threadPool.execute {
                        createPageFromBitmap(documentAsBitmap, resultDelegate)
                    }
                    // Skips the throw once the work is queued, so the URI error is raised only on
                    // the parse or decode failure path.
                    return@runFunction
                }
            }
            throw SBExceptions.SBWrapperUriParsingError()
        }
    }

    @JvmStatic
    fun refreshImageUris(argsAsJson: JSONObject, resultDelegate: SBResultDelegate) {
        val licenseInfo = SBDWrapper.getLicenseInfoOrReject(resultDelegate) ?: return
        SBWrapper.runFunction(licenseInfo, resultDelegate) {
            // The JSON is round-tripped through its string form so Gson can bind it to the
            // arguments class.
            val args = SBWrapper.gson.fromJson(argsAsJson.toString(), SBDLegacyPageRefreshImageUrisArguments::class.java)
            // The result is built only from the pages passed in and does not read page storage.
            val resultObject =  SBDLegacyPageRefreshImageUrisResult(args.pages)
            val resultAsJson =  SBWrapper.gson.toJSONObject(resultObject)
            SBResultDelegate.sendResultOnMainThread(resultDelegate, resultAsJson)
        }
    }

    @JvmStatic
    fun removePage(pageAsJson: JSONObject, resultDelegate: SBResultDelegate) {
        val licenseInfo = SBDWrapper.getLicenseInfoOrReject(resultDelegate) ?: return
        SBWrapper.runFunction(licenseInfo, resultDelegate) {
            val legacyPage = SBWrapper.gson.fromJson(pageAsJson.toString(), Page::class.java)
            SBWrapper.threadPool.execute {
                removePageFromStorage(legacyPage, resultDelegate)
            }
        }
    }

    @JvmStatic
    fun rotatePage(pageAsJson: JSONObject, degrees: Int, resultDelegate: SBResultDelegate) {
        val licenseInfo = SBDWrapper.getLicenseInfoOrReject(resultDelegate) ?: return
        SBWrapper.runFunction(licenseInfo, resultDelegate) {
            val legacyPage = SBWrapper.gson.fromJson(pageAsJson.toString(), Page::class.java)
            SBWrapper.threadPool.execute {
                rotatePageAndSendResult(legacyPage, degrees, resultDelegate)
            }
        }
    }

    @JvmStatic
    fun setDocumentImage(pageAsJson: JSONObject, imageFileUri: String, resultDelegate: SBResultDelegate) {
        val licenseInfo = SBDWrapper.getLicenseInfoOrReject(resultDelegate) ?: return
        SBWrapper.runFunction(licenseInfo, resultDelegate) {
            val legacyPage = SBWrapper.gson.fromJson(pageAsJson.toString(), Page::class.java)
            imageFileUri.toValidUriOrNull()?.let { nonNullUri ->
                nonNullUri.toBitmapWithDecoding(SBWrapper.application!!.contentResolver)?.let { bitmap ->
                    SBWrapper.threadPool.execute {
                        storeImageAndSendResult(bitmap, legacyPage, pageAsJson, resultDelegate)
                    }
                    return@runFunction
                }
            }
            throw SBExceptions.SBWrapperUriParsingError()
        }
    }

    @Throws(IOException::class, JSONException::class)
    fun getAllStoredPages(): List<Pair<String, Uri>> {
        // With no delegate there is nowhere to send a rejection, so a missing or invalid license
        // yields an empty list instead.
        val licenseInfo = SBDWrapper.getLicenseInfoOrReject(null)
        if (licenseInfo == null || !licenseInfo.isValid) {
            return emptyList()
        }
        return SBDWrapper.legacyPageFileStorage.storedPages.map { pageId ->
            val pageJson = SBWrapper.gson.toJSONObject(Page(pageId))
            // The document preview URI is used when present, otherwise the original preview URI,
            // paired with the page id.
            pageId to Uri.parse(pageJson.getStringOrDefault("documentPreviewImageFileUri", pageJson.getString("originalPreviewImageFileUri")))
        }
    }

    //region Helper methods

    private fun createPageFromBitmap(imageUriAsBitmap: Bitmap, resultDelegate: SBResultDelegate) {
        try {
            // The bitmap is written to storage first, and the id returned by add becomes the new
            // page's id.
            val pageId = SBDWrapper.legacyPageFileStorage.add(imageUriAsBitmap)
            // The page is built with an empty list and ERROR_NOTHING_DETECTED status because no
            // detection ran, and it is marked as IMPORTED.
            val page = Page(
                pageId,
                emptyList(),
                DocumentDetectionStatus.ERROR_NOTHING_DETECTED,
                imageSource = PageImageSource.IMPORTED
            )
            val pageAsJson = SBWrapper.gson.toJSONObject(page)
            SBResultDelegate.sendResultOnMainThread(resultDelegate, pageAsJson)
        } catch (e: Exception) {
            SBResultDelegate.sendFailureOnMainThread(resultDelegate, e)
        } finally {
            // Runs on both the success and failure paths, so the decoded bitmap must not be used
            // after this helper returns.
            imageUriAsBitmap.recycle()
        }
    }

    private fun removePageFromStorage(page: Page, resultDelegate: SBResultDelegate) {
        try {
            // Returns false when the id could not be removed, and that case is reported as a
            // failure naming the page id.
            if (SBDWrapper.legacyPageFileStorage.remove(page.pageId)) {
                SBResultDelegate.sendSuccessOnMainThread(resultDelegate)
            } else {
                SBResultDelegate.sendFailureOnMainThread(
                    resultDelegate,
                    "Cannot remove page with id: ${page.pageId}"
                )
            }
        } catch (e: Exception) {
            SBResultDelegate.sendFailureOnMainThread(resultDelegate, e)
        }
    }

    private fun rotatePageAndSendResult(page: Page, degrees: Int, resultDelegate: SBResultDelegate) {
        try {
            // The rotated Page returned by the processor, not the input page, is what is
            // serialized and sent back.
            val rotatedPage = SBDWrapper.legacyPageProcessor.rotate(page, degrees)
            val pageAsJson = SBWrapper.gson.toJSONObject(rotatedPage)
            SBResultDelegate.sendResultOnMainThread(resultDelegate, pageAsJson)
        } catch (e: Exception) {
            SBResultDelegate.sendFailureOnMainThread(resultDelegate, e)
        }
    }

    private fun storeImageAndSendResult(
        imageUriAsBitmap: Bitmap,
        page: Page,
        pageAsJson: JSONObject,
        resultDelegate: SBResultDelegate
    ) {
        try {
            // The new bitmap is stored as the page's DOCUMENT image under the existing page id.
            SBDWrapper.legacyPageFileStorage.setImageForId(imageUriAsBitmap, page.pageId, PageFileType.DOCUMENT)
            // Only the two document URI fields of the caller's original JSON are overwritten, and
            // all other fields go back as they were passed in.
            pageAsJson.put("documentImageFileUri", SBDWrapper.legacyPageFileStorage.getImageURI(page.pageId,PageFileType.DOCUMENT).withHash())
            pageAsJson.put("documentPreviewImageFileUri", SBDWrapper.legacyPageFileStorage.getPreviewImageURI(page.pageId,PageFileType.DOCUMENT).withHash())
            SBResultDelegate.sendResultOnMainThread(resultDelegate, pageAsJson)
        } catch (e: Exception) {
            SBResultDelegate.sendFailureOnMainThread(resultDelegate, e)
        } finally {
            // Recycled even after a storage failure, which makes the decoded bitmap unusable after
            // this call.
            imageUriAsBitmap.recycle()
        }
    }

    //endregion
}
