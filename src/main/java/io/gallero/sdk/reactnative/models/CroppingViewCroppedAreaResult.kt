/*
 * Groups a cropping view's result: the polygon points, the rotation and the source image.
 */
package io.gallero.sdk.reactnative.models

import android.graphics.PointF

import io.gallero.sdk.core.ImageRef
import io.gallero.sdk.core.ImageRotation

data class CroppingViewCroppedAreaResult(
    val polygon: List<PointF>,
    val rotation: ImageRotation,
    val sourceImage: ImageRef
)
