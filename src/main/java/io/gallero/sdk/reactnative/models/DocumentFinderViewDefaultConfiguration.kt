/*
 * Defaults for the document finder view: one aspect ratio, a fully transparent line color and a
 * black overlay at 0xCC alpha.
 */
package io.gallero.sdk.reactnative.models

import android.graphics.Color

import io.gallero.sdk.common.AspectRatio

object DocumentFinderViewDefaultConfiguration {
  val DEFAULT_ASPECT_RATIO: List<AspectRatio> = listOf(AspectRatio(1.0, 1.4142))
  val DEFAULT_FINDER_LINE_COLOR: Int = Color.parseColor("#00FFFFFF")
  val DEFAULT_OVERLAY_COLOR: Int = Color.parseColor("#CC000000")
}
