// Stand-in for the Gallero SDK's legacy page processor: works on the images the legacy page storage keeps for a page.
package io.gallero.sdk.docprocessing.legacy

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PointF

import io.gallero.sdk.core.ImageRotation
import io.gallero.sdk.document.DocumentDetectionStatus
import io.gallero.sdk.document.DocumentScanner
import io.gallero.sdk.imagefilters.ParametricFilter
import io.gallero.sdk.persistence.page.PageFileType
import io.gallero.sdk.persistence.page.legacy.Page
import io.gallero.sdk.persistence.page.legacy.PageFileStorage
import io.gallero.sdk.process.ImageProcessor

import java.io.FileNotFoundException

class PageProcessor internal constructor(private val pageFileStorage: PageFileStorage) {

    /** Detects the document on the page's original image and returns the page with its polygon and status, its document image made anew. */
    fun detectDocument(page: Page): Page {
        val result = DocumentScanner().scanFromBitmap(original(page))!!
        return page.copy(polygon = result.pointsNormalized, detectionStatus = result.status).also(::storeDocumentImage)
    }

    /** Returns the page with these filters, its document image made anew. */
    fun applyFilter(page: Page, filters: List<ParametricFilter>): Page =
        page.copy(parametricFilters = filters).also(::storeDocumentImage)

    /** Turns the page's images [quarterTurns] quarter turns clockwise (counterclockwise when negative), and its polygon with them. */
    fun rotate(page: Page, quarterTurns: Int): Page {
        val turns = Math.floorMod(quarterTurns, 4)
        val rotation = when (turns) {
            1 -> ImageRotation.CLOCKWISE_90
            2 -> ImageRotation.CLOCKWISE_180
            3 -> ImageRotation.COUNTERCLOCKWISE_90
            else -> ImageRotation.NONE
        }
        for (type in PageFileType.entries) {
            val image = BitmapFactory.decodeFile(pageFileStorage.getImageURI(page.pageId, type).path) ?: continue
            pageFileStorage.setImageForId(ImageProcessor(image).rotate(rotation).processedBitmap()!!, page.pageId, type)
        }
        // A clockwise quarter turn takes (x, y) to (1 - y, x), and the corner that was bottom left becomes the top left.
        var polygon = page.polygon
        repeat(turns) { polygon = polygon.map { PointF(1 - it.y, it.x) }.let { it.takeLast(1) + it.dropLast(1) } }
        return page.copy(polygon = polygon)
    }

    /** The page's original cropped to its polygon, within its size limit, with its legacy filter and then its parametric filters. */
    private fun storeDocumentImage(page: Page) {
        val processor = ImageProcessor(original(page)).crop(page.polygon)
            .limitSize(page.documentImageSizeLimit.width, page.documentImageSizeLimit.height)
        val document = page.allFilters.fold(processor, ImageProcessor::applyFilter).processedBitmap()!!
        pageFileStorage.setImageForId(document, page.pageId, PageFileType.DOCUMENT)
    }

    /** The page's original image; FileNotFoundException when the storage holds none. */
    internal fun original(page: Page): Bitmap = BitmapFactory.decodeFile(pageFileStorage.getImageURI(page.pageId, PageFileType.ORIGINAL).path)
        ?: throw FileNotFoundException("No original image for page ${page.pageId}")

    private fun Page.copy(
        polygon: List<PointF> = this.polygon,
        detectionStatus: DocumentDetectionStatus = this.detectionStatus,
        parametricFilters: List<ParametricFilter> = this.parametricFilters,
    ) = Page(pageId, polygon, detectionStatus, filter, parametricFilters, documentImageSizeLimit, pageImageSource)
}
