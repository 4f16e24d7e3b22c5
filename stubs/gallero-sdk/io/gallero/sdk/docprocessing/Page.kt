// Stand-in for the Gallero SDK's document page: a page's images in its folder (the documents' issue completes it).
package io.gallero.sdk.docprocessing

import android.graphics.PointF
import android.net.Uri

import org.json.JSONObject

import java.io.File

class Page internal constructor(val uuid: String, private val directory: File) {

    val originalFileUri: Uri
        get() = Uri.fromFile(File(directory, "original.jpg"))

    val documentPreviewFileUri: Uri
        get() = Uri.fromFile(File(directory, "document_preview.jpg"))

    // For the review screen: the page's rotation and polygon, kept in page.json in its folder.
    private val settingsFile: File
        get() = File(directory, "page.json")

    private val settings: JSONObject
        get() = if (settingsFile.exists()) JSONObject(settingsFile.readText()) else JSONObject()

    /** Clockwise turn in degrees: 0, 90, 180 or 270. */
    var rotation: Int
        get() = settings.optInt("rotation")
        set(value) = settingsFile.writeText(settings.put("rotation", value).toString())

    /** The document's corners on the image as [x, y] fractions of its size; empty when none was found. */
    val polygon: List<PointF>
        get() = settings.optJSONArray("polygon")?.let { corners ->
            (0 until corners.length()).map { corners.getJSONArray(it).let { c -> PointF(c.getDouble(0).toFloat(), c.getDouble(1).toFloat()) } }
        }.orEmpty()
}
