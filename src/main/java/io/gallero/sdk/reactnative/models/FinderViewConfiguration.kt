/*
 * Holds default finder-view settings: overlay and stroke look, whether the finder is on, padding,
 * insets and accepted aspect ratios.
 */
package io.gallero.sdk.reactnative.models

import android.graphics.Color
import io.gallero.sdk.common.AspectRatio

object FinderViewConfiguration {

    /**
     * Not const, as parseColor runs at load time.
     */
    val DEFAULT_OVERLAY_COLOR = Color.parseColor("#A9000000")
    const val DEFAULT_STROKE_WIDTH = 2
    const val DEFAULT_STROKE_COLOR = Color.WHITE
    const val DEFAULT_FINDER_ENABLED = false
    const val DEFAULT_FINDER_MIN_PADDING = 66

    val DEFAULT_FINDER_INSETS = FinderInsets(10, 10, 10, 10)
    val DEFAULT_ASPECT_RATIO = listOf(AspectRatio(4.0, 3.0))


}
