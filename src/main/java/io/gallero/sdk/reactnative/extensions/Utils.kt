package io.gallero.sdk.reactnative.extensions

import io.gallero.sdk.ui_v2.common.GalleroColor

object Utils {
  /**
   * Returns null instead of throwing on any malformed color string.
   */
  fun tryToParseRGBAHexColor(colorString: String): Int? {
    return try {
      GalleroColor(colorString, false).toAndroid()
    } catch (e: Exception) {
      null
    }
  }
}
