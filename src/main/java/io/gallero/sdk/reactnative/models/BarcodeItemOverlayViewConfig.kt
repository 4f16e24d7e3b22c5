/*
 * Holds overlay settings for a barcode item as color strings, with getters that parse each color
 * when it is read.
 */
package io.gallero.sdk.reactnative.models

import io.gallero.sdk.reactnative.extensions.Utils

data class BarcodeItemOverlayViewConfig(
  var text: String? = null,
  var textColor: String? = null,
  var textContainerColor: String? = null,
  var polygonColor: String? = null,
  var strokeColor: String? = null,
  var refreshRate: Int = 0
) {
  companion object {
    var LOADING_TEXT: String? = null
  }

  /**
   * Null when the string is null or fails to parse. The value is recomputed on every read.
   */
  val textColorParsed: Int?
    get() {
    return textColor?.let { Utils.tryToParseRGBAHexColor(it) }
  }

  val textContainerColorParsed: Int?
    get() {
    return textContainerColor?.let { Utils.tryToParseRGBAHexColor(it) }
  }

  val polygonColorParsed: Int?
    get() {
    return polygonColor?.let { Utils.tryToParseRGBAHexColor(it) }
  }

  val strokeColorParsed: Int?
    get() {
    return strokeColor?.let { Utils.tryToParseRGBAHexColor(it) }
  }

  /**
   * Declared in the body, so it is left out of equals, hashCode and copy.
   */
  var lastBind: Long = 0
}
