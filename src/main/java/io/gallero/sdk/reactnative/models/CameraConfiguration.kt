/*
 * Holds the default camera zoom range, spanning 1 to 12.
 */
package io.gallero.sdk.reactnative.models

import io.gallero.sdk.camera.ZoomRange

object CameraConfiguration {
  val DEFAULT_ZOOM_RANGE: ZoomRange = ZoomRange(1f, 12f)
}
