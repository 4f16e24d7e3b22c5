// Stand-in for the Gallero SDK's PDF image extractor: writes out the images the PDF's pages draw, read with Apache PDFBox.
package io.gallero.sdk.pdf

import android.graphics.Bitmap
import android.net.Uri

import io.gallero.sdk.persistence.fileio.FileIOProcessor
import io.gallero.sdk.process.toBitmap

import java.io.File

import kotlin.math.max
import kotlin.math.roundToInt

import org.apache.pdfbox.Loader
import org.apache.pdfbox.pdmodel.PDResources
import org.apache.pdfbox.pdmodel.graphics.form.PDFormXObject
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject

class PdfImagesExtractor internal constructor() {

    /**
     * The images of the PDF's pages, in page order, each scaled by [scaling] and written in [format] and
     * [quality] to a new file in [targetDir] whose name begins with [prefix].
     */
    fun imageUrlsFromPdf(
        pdfFile: File,
        targetDir: File,
        prefix: String,
        format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG,
        quality: Int = 90,
        scaling: Float = 1f,
    ): List<Uri> = Loader.loadPDF(pdfFile).use { document ->
        document.pages.flatMap { it.resources.images() }.mapIndexed { index, image ->
            val bitmap = image.image.toBitmap().let {
                Bitmap.createScaledBitmap(it, max(1, (it.width * scaling).roundToInt()), max(1, (it.height * scaling).roundToInt()), true)
            }
            targetDir.mkdirs()
            // JPEG gives .jpeg, WEBP_LOSSY .webp.
            val file = File.createTempFile("${prefix}_${index + 1}_", ".${format.name.lowercase().substringBefore('_')}", targetDir)
            FileIOProcessor().writeImage(bitmap, format, quality, file)
            Uri.fromFile(file)
        }
    }

    /** The images of the resources, those of the forms they hold included. */
    private fun PDResources?.images(): List<PDImageXObject> = this?.xObjectNames?.flatMap { name ->
        when (val xObject = getXObject(name)) {
            is PDImageXObject -> listOf(xObject)
            is PDFormXObject -> xObject.resources.images()
            else -> emptyList()
        }
    }.orEmpty()
}
