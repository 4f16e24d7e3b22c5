/*
 * Holds shared default ARGB colors for document polygon drawing, each parsed once from a hex
 * string when the object first loads.
 */
package io.gallero.sdk.reactnative.models

import android.graphics.Color

internal object DocumentPolygonDefaultConfiguration {

    val DEFAULT_POLYGON_BACKGROUND_COLOR = Color.parseColor("#00FFFFFF")
    val DEFAULT_POLYGON_BACKGROUND_COLOR_OK = Color.parseColor("#00FFFFFF")
    val DEFAULT_POLYGON_COLOR = Color.parseColor("#4DFF0000")
    val DEFAULT_POLYGON_COLOR_OK = Color.parseColor("#0000CEA6")
    val DEFAULT_POLYGON_AUTO_SNAP_COLOR = Color.parseColor("#0087F2DE")

}
