// Stand-in for the Gallero SDK's image processor: crop, rotation and the filters' work on a copy of a bitmap's pixels.
package io.gallero.sdk.process

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF

import io.gallero.sdk.core.EncodeImageOptions
import io.gallero.sdk.core.ImageRotation
import io.gallero.sdk.imagefilters.FilterPixels
import io.gallero.sdk.imagefilters.ParametricFilter

import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream

import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/** Works on a copy: the bitmap given stays as it is. */
class ImageProcessor(bitmap: Bitmap) {

    private var processed: Bitmap? = bitmap.copy(Bitmap.Config.ARGB_8888, true)

    /**
     * Cuts out the quadrilateral of [polygon] (corners clockwise from the top left, in 0..1 of the width and
     * height) and straightens it into a rectangle as wide and high as its longer edges; fewer than 4 corners
     * keep the whole image.
     */
    fun crop(polygon: List<PointF>): ImageProcessor = apply {
        val image = processed ?: return@apply
        if (polygon.size < 4) return@apply
        val corners = polygon.take(4).flatMap { listOf(it.x * image.width, it.y * image.height) }.toFloatArray()
        fun edge(from: Int, to: Int) = hypot(corners[2 * to] - corners[2 * from], corners[2 * to + 1] - corners[2 * from + 1])
        val width = max(1, max(edge(0, 1), edge(3, 2)).roundToInt())
        val height = max(1, max(edge(0, 3), edge(1, 2)).roundToInt())
        val rectangle = floatArrayOf(0f, 0f, width.toFloat(), 0f, width.toFloat(), height.toFloat(), 0f, height.toFloat())
        val matrix = Matrix().apply { setPolyToPoly(corners, 0, rectangle, 0, 4) }
        processed = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also {
            Canvas(it).drawBitmap(image, matrix, Paint(Paint.FILTER_BITMAP_FLAG))
        }
    }

    fun rotate(rotation: ImageRotation): ImageProcessor = apply {
        val image = processed ?: return@apply
        val degrees = when (rotation) {
            ImageRotation.NONE -> return@apply
            ImageRotation.CLOCKWISE_90 -> 90f
            ImageRotation.CLOCKWISE_180 -> 180f
            ImageRotation.COUNTERCLOCKWISE_90 -> 270f
        }
        processed = Bitmap.createBitmap(image, 0, 0, image.width, image.height, Matrix().apply { postRotate(degrees) }, false)
    }

    /** Scales the image down, keeping its proportions, to at most [maxWidth] x [maxHeight]. */
    internal fun limitSize(maxWidth: Int, maxHeight: Int): ImageProcessor = apply {
        processed = processed?.scaledToFit(maxWidth, maxHeight)
    }

    /** Applies the filter to the pixels processed so far. */
    fun applyFilter(filter: ParametricFilter): ImageProcessor = apply {
        val image = processed ?: return@apply
        val pixels = image.filterPixels()
        filter.operation(pixels)
        image.setPixels(pixels.argb, 0, image.width, 0, 0, image.width, image.height)
    }

    /** Null when the bitmap could not be copied (e.g. it was recycled). */
    fun processedBitmap(): Bitmap? = processed

    /** The processed image encoded as the options say; null when there is none. */
    fun encodedProcessedImage(options: EncodeImageOptions): ByteArray? =
        processed?.encoded(options)
}

/** The bitmap encoded as the options say. */
internal fun Bitmap.encoded(options: EncodeImageOptions): ByteArray =
    ByteArrayOutputStream().also { compress(options.format, options.quality, it) }.toByteArray()

/** The bitmap itself when it fits in [maxWidth] x [maxHeight], else a copy scaled down to fit, keeping its proportions. */
internal fun Bitmap.scaledToFit(maxWidth: Int, maxHeight: Int): Bitmap {
    val scale = min(maxWidth.toFloat() / width, maxHeight.toFloat() / height)
    if (scale >= 1f) return this
    return Bitmap.createScaledBitmap(this, max(1, (width * scale).roundToInt()), max(1, (height * scale).roundToInt()), true)
}

/** The bitmap's pixels as a java.awt image of [type], opaque RGB by default: what PDFBox, ImageIO and Tesseract take. */
internal fun Bitmap.toBufferedImage(type: Int = BufferedImage.TYPE_INT_RGB): BufferedImage {
    val pixels = IntArray(width * height).also { getPixels(it, 0, width, 0, 0, width, height) }
    return BufferedImage(width, height, type).apply { setRGB(0, 0, width, height, pixels, 0, width) }
}

/** The java.awt image's pixels as a bitmap of [config]. */
internal fun BufferedImage.toBitmap(config: Bitmap.Config = Bitmap.Config.ARGB_8888): Bitmap =
    Bitmap.createBitmap(getRGB(0, 0, width, height, null, 0, width), width, height, config)

/** The bitmap's pixels, scaled down to at most 1024 on the longer side: what detection and analysis measure. */
internal fun Bitmap.analysisPixels(): FilterPixels = scaledToFit(1024, 1024).filterPixels()

private fun Bitmap.filterPixels(): FilterPixels =
    FilterPixels(width, height, IntArray(width * height)).also { getPixels(it.argb, 0, width, 0, 0, width, height) }
