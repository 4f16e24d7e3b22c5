// Stand-in for the Gallero SDK's legacy page: a page kept by the legacy page storage, with its detection and filters.
package io.gallero.sdk.persistence.page.legacy

import android.graphics.PointF

import io.gallero.page.PageImageSource
import io.gallero.sdk.document.DocumentDetectionStatus
import io.gallero.sdk.imagefilters.LegacyFilter
import io.gallero.sdk.imagefilters.ParametricFilter
import io.gallero.sdk.process.ImageFilterType

/** The polygon's corners go clockwise from the top left, in 0..1 of the original image; none stands for the whole image. */
class Page(
    val pageId: String,
    val polygon: List<PointF> = emptyList(),
    val detectionStatus: DocumentDetectionStatus = DocumentDetectionStatus.NOT_ACQUIRED,
    val filter: ImageFilterType = ImageFilterType.NONE,
    val parametricFilters: List<ParametricFilter> = emptyList(),
    val documentImageSizeLimit: Size = Size(),
    imageSource: PageImageSource = PageImageSource.UNKNOWN,
) {
    val pageImageSource: PageImageSource = imageSource

    /** The legacy filter, unless NONE, then the parametric filters: what the document image is filtered with. */
    internal val allFilters: List<ParametricFilter>
        get() = listOfNotNull(filter.takeIf { it != ImageFilterType.NONE }?.let { LegacyFilter(it.code) }) + parametricFilters

    /** The largest size of the document image; the default, Int.MAX_VALUE on both sides, sets no limit. */
    data class Size(val width: Int = Int.MAX_VALUE, val height: Int = Int.MAX_VALUE)
}
