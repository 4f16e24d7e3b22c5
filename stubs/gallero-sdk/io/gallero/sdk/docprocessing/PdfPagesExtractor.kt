// Stand-in for the Gallero SDK's PDF page extractor: renders each page with Apache PDFBox and keeps it as a legacy page.
package io.gallero.sdk.docprocessing

import android.graphics.Bitmap

import io.gallero.sdk.persistence.page.legacy.PageFileStorage
import io.gallero.sdk.process.toBitmap

import java.io.File

import org.apache.pdfbox.Loader
import org.apache.pdfbox.rendering.PDFRenderer

class PdfPagesExtractor internal constructor(private val pageFileStorage: PageFileStorage) {

    /** Each page rendered at [scale] (1: a pixel for each point) as the original of a new legacy page; the pages' ids, in order. */
    fun pagesFromPdf(pdfFile: File, scale: Float, config: Bitmap.Config): List<String> =
        Loader.loadPDF(pdfFile).use { document ->
            val renderer = PDFRenderer(document)
            List(document.numberOfPages) { pageFileStorage.add(renderer.renderImage(it, scale).toBitmap(config)) }
        }
}
