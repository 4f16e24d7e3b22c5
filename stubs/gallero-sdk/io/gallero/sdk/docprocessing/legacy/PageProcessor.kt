// Stand-in for the Gallero SDK's legacy page processor: works on the images the legacy page storage keeps for a page.
package io.gallero.sdk.docprocessing.legacy

import android.graphics.BitmapFactory

import io.gallero.sdk.imagefilters.ParametricFilter
import io.gallero.sdk.persistence.page.PageFileType
import io.gallero.sdk.persistence.page.legacy.Page
import io.gallero.sdk.persistence.page.legacy.PageFileStorage
import io.gallero.sdk.process.ImageProcessor

import java.io.FileNotFoundException

class PageProcessor internal constructor(private val pageFileStorage: PageFileStorage) {

    /** Stores the page's original image, filtered in order, as its document image and returns the page with these filters. */
    fun applyFilter(page: Page, filters: List<ParametricFilter>): Page {
        val originalPath = pageFileStorage.getImageURI(page.pageId, PageFileType.ORIGINAL).path
        val original = BitmapFactory.decodeFile(originalPath) ?: throw FileNotFoundException("No original image for page ${page.pageId}")
        val document = filters.fold(ImageProcessor(original), ImageProcessor::applyFilter).processedBitmap()!!
        pageFileStorage.setImageForId(document, page.pageId, PageFileType.DOCUMENT)
        return Page(page.pageId, page.polygon, page.detectionStatus, page.filter, filters, page.documentImageSizeLimit, page.pageImageSource)
    }
}
