// Stand-in for the Gallero SDK's PDF image extractor: its call is declared; the PDF issue writes the extraction.
package io.gallero.sdk.pdf

import android.graphics.Bitmap
import android.net.Uri

import java.io.File

class PdfImagesExtractor internal constructor() {

    /** The images of the PDF's pages, written to files in [targetDir] whose names begin with [prefix]. */
    fun imageUrlsFromPdf(
        pdfFile: File,
        targetDir: File,
        prefix: String,
        format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG,
        quality: Int = 90,
        scaling: Float = 1f,
    ): List<Uri> = throw UnsupportedOperationException("Extracting images from a PDF is not available yet")
}
