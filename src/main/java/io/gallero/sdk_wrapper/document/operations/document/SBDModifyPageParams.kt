package io.gallero.sdk_wrapper.document.operations.document

import android.graphics.PointF
import io.gallero.sdk.core.ImageRotation
import io.gallero.sdk.imagefilters.ParametricFilter

/**
 * All fields have defaults, so Kotlin also generates a no-argument constructor. A null rotation,
 * polygon or filter list leaves the page's own.
 */
internal data class SBDModifyPageParams(
    val documentID: String = "",
    val pageID: String = "",
    val rotation: ImageRotation? = null,
    val polygon: List<PointF>? = null,
    val filters: List<ParametricFilter>? = null
)
