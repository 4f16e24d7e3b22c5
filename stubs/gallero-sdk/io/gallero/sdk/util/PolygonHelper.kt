// Stand-in for the Gallero SDK's polygon helper: the polygon of a whole image.
package io.gallero.sdk.util

import android.graphics.PointF

object PolygonHelper {

    /** The image's corners, clockwise from the top left, in 0..1 of its width and height. */
    @JvmStatic
    fun getFullPolygon(): List<PointF> = listOf(PointF(0f, 0f), PointF(1f, 0f), PointF(1f, 1f), PointF(0f, 1f))
}
