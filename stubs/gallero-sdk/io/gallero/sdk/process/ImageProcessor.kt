// Stand-in for the Gallero SDK's image processor: the filters' work on a copy of a bitmap's pixels.
package io.gallero.sdk.process

import android.graphics.Bitmap

import io.gallero.sdk.imagefilters.FilterPixels
import io.gallero.sdk.imagefilters.ParametricFilter

/** Works on a copy: the bitmap given stays as it is. */
class ImageProcessor(bitmap: Bitmap) {

    private val processed: Bitmap? = bitmap.copy(Bitmap.Config.ARGB_8888, true)

    /** Applies the filter to the pixels processed so far. */
    fun applyFilter(filter: ParametricFilter): ImageProcessor = apply {
        val image = processed ?: return@apply
        val pixels = FilterPixels(image.width, image.height, IntArray(image.width * image.height))
        image.getPixels(pixels.argb, 0, image.width, 0, 0, image.width, image.height)
        filter.operation(pixels)
        image.setPixels(pixels.argb, 0, image.width, 0, 0, image.width, image.height)
    }

    /** Null when the bitmap could not be copied (e.g. it was recycled). */
    fun processedBitmap(): Bitmap? = processed
}
