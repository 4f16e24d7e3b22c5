// Stand-in for the Gallero SDK's document: a stored document and its pages (the documents' issue completes it).
package io.gallero.sdk.docprocessing

import org.json.JSONArray
import org.json.JSONObject

import java.io.File

class Document internal constructor(val uuid: String, private val directory: File) {

    /** The pages in the order document.json lists their ids; each page keeps its files in a folder of its own. */
    val pages: List<Page>
        get() {
            val file = File(directory, "document.json")
            if (!file.exists()) return emptyList()
            val ids = JSONObject(file.readText()).getJSONArray("pages")
            return (0 until ids.length()).map { Page(ids.getString(it), File(directory, ids.getString(it))) }
        }

    // For the review screen.
    /** Removes the page and its folder; false when the document has no such page. */
    fun removePage(pageId: String): Boolean {
        val ids = pages.map { it.uuid }
        if (pageId !in ids) return false
        val file = File(directory, "document.json")
        file.writeText(JSONObject(file.readText()).put("pages", JSONArray(ids - pageId)).toString())
        return File(directory, pageId).deleteRecursively()
    }
}
