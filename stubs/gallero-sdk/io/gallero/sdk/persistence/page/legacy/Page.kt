// Stand-in for the Gallero SDK's legacy page: a page kept by the legacy page storage, with its detection and filters.
package io.gallero.sdk.persistence.page.legacy

import android.graphics.PointF

import io.gallero.page.PageImageSource
import io.gallero.sdk.document.DocumentDetectionStatus
import io.gallero.sdk.imagefilters.ParametricFilter
import io.gallero.sdk.process.ImageFilterType

class Page(
    val pageId: String,
    val polygon: List<PointF>,
    val detectionStatus: DocumentDetectionStatus,
    val filter: ImageFilterType,
    val parametricFilters: List<ParametricFilter>,
    val documentImageSizeLimit: Size,
    imageSource: PageImageSource = PageImageSource.UNKNOWN,
) {
    val pageImageSource: PageImageSource = imageSource

    /** A page known by its id alone: nothing detected, no filter, no size limit. */
    constructor(pageId: String) : this(
        pageId, emptyList(), DocumentDetectionStatus.ERROR_NOTHING_DETECTED, ImageFilterType.NONE, emptyList(), Size(),
    )

    /** The largest size of the document image; the default, Int.MAX_VALUE on both sides, sets no limit. */
    data class Size(val width: Int = Int.MAX_VALUE, val height: Int = Int.MAX_VALUE)
}
