/*
 * Serializes legacy document pages through a private data class that copies the Page fields and
 * adds URIs for the page's image files. Reading parses the JSON into that class with the shared
 * SBWrapper.gson and builds a Page from it. Writing looks the URIs up in
 * SBDWrapper.legacyPageFileStorage, serializes the class with the same Gson instance and embeds
 * the result as raw JSON. The URIs are therefore output only, and on read they are dropped.
 */
package io.gallero.sdk_wrapper.document.json_helpers

import android.graphics.PointF

import androidx.core.net.toFile

import com.google.gson.JsonParser
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

import io.gallero.page.PageImageSource
import io.gallero.sdk.document.DocumentDetectionStatus
import io.gallero.sdk.imagefilters.ParametricFilter
import io.gallero.sdk.persistence.page.PageFileType
import io.gallero.sdk.persistence.page.legacy.Page
import io.gallero.sdk.process.ImageFilterType
import io.gallero.sdk_wrapper.SBWrapper
import io.gallero.sdk_wrapper.document.SBDWrapper
import io.gallero.sdk_wrapper.extensions.withHash

import java.io.IOException

internal class SBDLegacyPageTypeAdapter : TypeAdapter<Page?>() {

    @Throws(IOException::class)
    override fun read(inReader: JsonReader?): Page? {
        var ret: Page? = null
        inReader?.let{reader ->
            if (reader.peek() == JsonToken.NULL) {
                reader.skipValue()
            } else {
                val jsonObject = JsonParser.parseReader(reader).asJsonObject

                // The already parsed JsonObject goes back through the shared Gson, which fills the
                // wrapper field by field using whatever adapters that instance holds for the field
                // types.
                val wrapper = SBWrapper.gson.fromJson<SBDLegacyPageWrapper>(
                    jsonObject, SBDLegacyPageWrapper::class.java
                )
                ret = wrapper.toNativePage()
            }
        }
        return ret
    }

    @Throws(IOException::class)
    override fun write(outWriter: JsonWriter?,
                       value: Page?
    ) {
        val valueJson = value?.let{
            // fromNativePage is declared to throw IOException, and any exception it raises while
            // reading file storage propagates out of write.
            val wrapper = SBDLegacyPageWrapper.fromNativePage(it)
            SBWrapper.gson.toJson(wrapper)
        }
        valueJson?.let {
            outWriter?.jsonValue(it)
        } ?: run {
            outWriter?.nullValue()
        }
    }

    /**
     * Property names act as the JSON keys. DOCUMENT_IMAGE_FILE_URI_KEY and
     * DOCUMENT_PREVIEW_IMAGE_FILE_URI_KEY hold the names of the two nullable document URI
     * properties, so renaming a property changes the written JSON.
     */
    private data class SBDLegacyPageWrapper(
        val pageId: String,
        val polygon: List<PointF>,
        val detectionResult: DocumentDetectionStatus,
        val pageImageSource: PageImageSource,
        val filter: ImageFilterType,
        val parametricFilters: List<ParametricFilter>?,
        val documentImageSizeLimit: Page.Size?,
        val originalImageFileUri: String,
        val documentImageFileUri: String?,
        val originalPreviewImageFileUri: String,
        val documentPreviewImageFileUri: String?
    ) {
        /**
         * Missing parametric filters become an empty list, and a missing size limit becomes
         * Page.Size() with its default arguments. pageImageSource and all four URIs are not passed
         * to the Page.
         */
        fun toNativePage() : Page {
            return Page(
                pageId,
                polygon,
                detectionResult,
                filter,
                parametricFilters ?: emptyList(),
                documentImageSizeLimit ?: Page.Size()
            )
        }

        companion object {
            @Throws(IOException::class)
            fun fromNativePage(page: Page) : SBDLegacyPageWrapper {
                // Every image location is derived from the pageId plus a PageFileType in this
                // shared storage.
                val fileStorage = SBDWrapper.legacyPageFileStorage
                val originalImageFileUri = fileStorage.getImageURI(page.pageId, PageFileType.ORIGINAL)
                val originalPreviewImageFileUri = fileStorage.getPreviewImageURI(page.pageId, PageFileType.ORIGINAL)
                // Document image URIs are only set when the document image file exists
                val documentImageUri = fileStorage.getImageURI(page.pageId, PageFileType.DOCUMENT).let {
                    // toFile needs a file-scheme URI and throws otherwise. When the document image
                    // does not exist, both document URIs stay null.
                    if (it.toFile().exists()) { it } else null
                }
                // The preview URI depends only on the document image existing; whether the preview
                // file itself exists is not checked.
                val documentPreviewImageUri = documentImageUri?.let {_ ->
                    fileStorage.getPreviewImageURI(page.pageId, PageFileType.DOCUMENT)
                }
                // Every URI passes through withHash before it is stored. The two original-image
                // URIs are always set, even when those files are absent.
                return SBDLegacyPageWrapper(
                    page.pageId,
                    page.polygon,
                    page.detectionStatus,
                    page.pageImageSource,
                    page.filter,
                    page.parametricFilters,
                    page.documentImageSizeLimit,
                    originalImageFileUri.withHash(),
                    documentImageUri?.withHash(),
                    originalPreviewImageFileUri.withHash(),
                    documentPreviewImageUri?.withHash()
                )
            }
        }
    }

    /**
     * These strings match the wrapper's document URI property names.
     */
    companion object {
        const val DOCUMENT_IMAGE_FILE_URI_KEY = "documentImageFileUri"
        const val DOCUMENT_PREVIEW_IMAGE_FILE_URI_KEY = "documentPreviewImageFileUri"
    }
}
