// Stand-in for the Gallero SDK's document: pages in order, kept as document.json and the pages' image files in the document's folder.
package io.gallero.sdk.docprocessing

import android.graphics.Bitmap
import android.net.Uri

import org.json.JSONArray
import org.json.JSONObject

import java.io.File
import java.util.UUID

/** Each change is stored at once; [documentImageSizeLimit] is the longer side of the pages' document images at most, 0 for none. */
class Document internal constructor(
    val uuid: String,
    internal val directory: File,
    val documentImageSizeLimit: Int,
) {
    private val pageList = mutableListOf<Page>()

    val pages: List<Page>
        get() = pageList.toList()

    /** The files the PDF and TIFF generators write the document to. */
    val pdfUri: Uri get() = Uri.fromFile(File(directory, "$uuid.pdf"))

    fun getTiffUri(): Uri = Uri.fromFile(File(directory, "$uuid.tiff"))

    fun addPage(image: Bitmap): Page = insertPage(image, pageList.size)!!

    /** Null when [index] is not in 0..number of pages. */
    fun insertPage(image: Bitmap, index: Int): Page? {
        if (index !in 0..pageList.size) return null
        val page = Page(this, UUID.randomUUID().toString())
        page.storeOriginal(image)
        pageList.add(index, page)
        save()
        return page
    }

    fun pageWithId(pageId: String): Page? = pageList.find { it.uuid == pageId }

    /** False when an index is out of range. */
    fun movePage(fromIndex: Int, toIndex: Int): Boolean {
        if (fromIndex !in pageList.indices || toIndex !in pageList.indices) return false
        pageList.add(toIndex, pageList.removeAt(fromIndex))
        save()
        return true
    }

    /** False when the document has no such page. */
    fun removePage(pageId: String): Boolean {
        val page = pageWithId(pageId) ?: return false
        pageList.remove(page)
        page.deleteFiles()
        save()
        return true
    }

    fun removeAllPages() {
        pageList.onEach(Page::deleteFiles).clear()
        save()
    }

    /** A stored copy under a new id, pages and images included. */
    fun clone(): Document? {
        val copy = File(directory.parentFile, UUID.randomUUID().toString())
        directory.copyRecursively(copy)
        return read(copy)?.also { it.save() }
    }

    /** The document with its pages, their polygons, filters and image URIs. */
    fun toJson(): String = JSONObject()
        .put("uuid", uuid)
        .put("documentImageSizeLimit", documentImageSizeLimit)
        .put("pages", JSONArray(pageList.map(Page::toJson)))
        .toString()

    internal fun save() {
        directory.mkdirs()
        File(directory, FILE_NAME).writeText(toJson())
    }

    internal companion object {
        const val FILE_NAME = "document.json"

        /** The document stored in [directory], named by the folder; null when there is none. */
        fun read(directory: File): Document? {
            val file = File(directory, FILE_NAME).takeIf { it.isFile } ?: return null
            val json = JSONObject(file.readText())
            return Document(directory.name, directory, json.optInt("documentImageSizeLimit")).apply {
                val pages = json.getJSONArray("pages")
                for (i in 0 until pages.length()) pageList.add(Page.fromJson(this, pages.getJSONObject(i)))
            }
        }
    }
}
