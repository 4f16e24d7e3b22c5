// Stand-in for the Gallero SDK's document page: an original image and the document image made from it by the page's polygon, rotation and filters.
package io.gallero.sdk.docprocessing

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PointF
import android.net.Uri

import io.gallero.common.toMap
import io.gallero.sdk.core.ImageRotation
import io.gallero.sdk.document.DocumentDetectionStatus
import io.gallero.sdk.imagefilters.ParametricFilter
import io.gallero.sdk.persistence.page.legacy.storePageImage
import io.gallero.sdk.process.ImageProcessor

import org.json.JSONArray
import org.json.JSONObject

import java.io.File

/** The polygon's corners go clockwise from the top left, in 0..1 of the original image; none stands for the whole image. */
class Page internal constructor(
    private val document: Document,
    val uuid: String,
    polygon: List<PointF> = emptyList(),
    rotation: ImageRotation = ImageRotation.NONE,
    filters: List<ParametricFilter> = emptyList(),
    documentDetectionStatus: DocumentDetectionStatus = DocumentDetectionStatus.NOT_ACQUIRED,
) {
    var polygon: List<PointF> = polygon
        private set

    var rotation: ImageRotation = rotation
        private set

    var filters: List<ParametricFilter> = filters
        private set

    /** Stored with the document when set. */
    var documentDetectionStatus: DocumentDetectionStatus = documentDetectionStatus
        set(value) {
            field = value
            document.save()
        }

    private val originalFile = File(document.directory, "${uuid}_original.jpg")
    private val documentFile = File(document.directory, "${uuid}_document.jpg")
    private val documentPreviewFile = File(document.directory, "${uuid}_document_preview.jpg")

    val originalFileUri: Uri
        get() = Uri.fromFile(originalFile)

    val documentFileUri: Uri
        get() = Uri.fromFile(documentFile)

    val documentPreviewFileUri: Uri
        get() = Uri.fromFile(documentPreviewFile)

    /** Null when the image cannot be read. */
    val originalImage: Bitmap?
        get() = BitmapFactory.decodeFile(originalFile.path)

    /** Sets what is given, makes the document image anew from the original and stores the document. */
    fun apply(rotation: ImageRotation? = null, polygon: List<PointF>? = null, filters: List<ParametricFilter>? = null) {
        rotation?.let { this.rotation = it }
        polygon?.let { this.polygon = it }
        filters?.let { this.filters = it }
        makeDocumentImage()
        document.save()
    }

    internal fun storeOriginal(image: Bitmap) {
        storePageImage(image, originalFile, null)
        makeDocumentImage()
    }

    internal fun deleteFiles() {
        listOf(originalFile, documentFile, documentPreviewFile).forEach(File::delete)
    }

    internal fun toJson(): JSONObject = JSONObject()
        .put("uuid", uuid)
        .put("polygon", JSONArray(polygon.map { JSONObject().put("x", it.x).put("y", it.y) }))
        .put("rotation", rotation.name)
        .put("filters", JSONArray(filters.map(ParametricFilter::toJson)))
        .put("documentDetectionStatus", documentDetectionStatus.name)
        .put("originalImageURI", originalFileUri.toString())
        .put("documentImageURI", documentFileUri.toString())
        .put("documentImagePreviewURI", documentPreviewFileUri.toString())

    /** The original cropped to the polygon, turned, within the document's size limit, filtered in order. */
    private fun makeDocumentImage() {
        val original = originalImage ?: throw IllegalStateException("No original image for page $uuid")
        val limit = document.documentImageSizeLimit.takeIf { it > 0 } ?: Int.MAX_VALUE
        val processor = ImageProcessor(original).crop(polygon).rotate(rotation).limitSize(limit, limit)
        storePageImage(filters.fold(processor, ImageProcessor::applyFilter).processedBitmap()!!, documentFile, documentPreviewFile)
    }

    internal companion object {
        fun fromJson(document: Document, json: JSONObject): Page {
            val points = json.getJSONArray("polygon")
            val polygon = List(points.length()) { points.getJSONObject(it).run { PointF(getDouble("x").toFloat(), getDouble("y").toFloat()) } }
            val filters = json.getJSONArray("filters").run { List(length()) { ParametricFilter(getJSONObject(it).toMap()) } }
            return Page(
                document, json.getString("uuid"), polygon, ImageRotation.valueOf(json.getString("rotation")), filters,
                DocumentDetectionStatus.valueOf(json.getString("documentDetectionStatus")),
            )
        }
    }
}
