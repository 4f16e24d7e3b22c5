// Stand-in for the Gallero SDK's filter engine: what each filter type does to an image's pixels.
package io.gallero.sdk.imagefilters

import io.gallero.sdk.process.ImageFilterType

import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.roundToInt

/** An image's ARGB pixels, row by row; the filters change them in place and keep alpha. */
internal class FilterPixels(val width: Int, val height: Int, val argb: IntArray) {

    fun grayscale() {
        for (i in argb.indices) argb[i] = gray(argb[i], luminance(argb[i]))
    }

    /** Brightness adds up to a full white (-1..1); contrast and saturation scale the distance from mid-grey and from the pixel's grey (-1..1). */
    fun adjust(brightness: Double = 0.0, contrast: Double = 0.0, saturation: Double = 0.0) {
        val levels = IntArray(argb.size) { luminance(argb[it]) }
        mapChannels { i, _, v -> 128 + (levels[i] + (v - levels[i]) * (1 + saturation) - 128) * (1 + contrast) + 255 * brightness }
    }

    /** Spreads each channel's range of values over 0..255. */
    fun stretchLevels() {
        val low = IntArray(3) { 255 }
        val high = IntArray(3)
        for (color in argb) for (c in 0..2) {
            low[c] = min(low[c], channel(color, c))
            high[c] = max(high[c], channel(color, c))
        }
        mapChannels { _, c, v -> if (high[c] > low[c]) (v - low[c]) * 255.0 / (high[c] - low[c]) else v.toDouble() }
    }

    /** White above the threshold, black at or below it; without one, Otsu's threshold of the luminance. */
    fun binarize(threshold: Int? = null) {
        val level = threshold ?: otsuThreshold()
        for (i in argb.indices) argb[i] = gray(argb[i], if (luminance(argb[i]) > level) 255 else 0)
    }

    /** Black where a pixel is darker than the mean of its neighbourhood by more than [offset], else white: follows uneven light. */
    fun binarizeLocally(offset: Int) {
        val radius = max(1, max(width, height) / 16)
        val levels = IntArray(argb.size) { luminance(argb[it]) }
        val sums = LongArray((width + 1) * (height + 1))
        for (y in 0 until height) {
            var row = 0L
            for (x in 0 until width) {
                row += levels[y * width + x]
                sums[(y + 1) * (width + 1) + x + 1] = sums[y * (width + 1) + x + 1] + row
            }
        }
        for (y in 0 until height) for (x in 0 until width) {
            val (x0, x1) = max(0, x - radius) to min(width, x + radius + 1)
            val (y0, y1) = max(0, y - radius) to min(height, y + radius + 1)
            val sum = sums[y1 * (width + 1) + x1] - sums[y0 * (width + 1) + x1] - sums[y1 * (width + 1) + x0] + sums[y0 * (width + 1) + x0]
            val i = y * width + x
            argb[i] = gray(argb[i], if (levels[i] < sum / ((x1 - x0) * (y1 - y0)) - offset) 0 else 255)
        }
    }

    /** Pixels lighter than Otsu's threshold become white; the others keep their colour. */
    fun cleanBackground() {
        val level = otsuThreshold()
        for (i in argb.indices) if (luminance(argb[i]) > level) argb[i] = gray(argb[i], 255)
    }

    /** Adds each pixel's difference from the mean of its 3x3 neighbourhood, so that edges stand out. */
    fun sharpen() {
        val source = argb.copyOf()
        mapChannels { i, c, v ->
            val (x, y) = i % width to i / width
            var (sum, count) = 0 to 0
            for (ny in max(0, y - 1)..min(height - 1, y + 1)) for (nx in max(0, x - 1)..min(width - 1, x + 1)) {
                sum += channel(source[ny * width + nx], c)
                count++
            }
            2.0 * v - sum.toDouble() / count
        }
    }

    /** The level that best splits the luminance histogram in two (the largest variance between the classes). */
    private fun otsuThreshold(): Int {
        val histogram = IntArray(256)
        for (color in argb) histogram[luminance(color)]++
        val total = (0..255).sumOf { it.toLong() * histogram[it] }
        var (countBelow, sumBelow) = 0 to 0L
        var (best, threshold) = -1.0 to 0
        for (level in 0..255) {
            countBelow += histogram[level]
            sumBelow += level.toLong() * histogram[level]
            val countAbove = argb.size - countBelow
            if (countBelow == 0 || countAbove == 0) continue
            val between = countBelow.toDouble() * countAbove *
                (sumBelow.toDouble() / countBelow - (total - sumBelow).toDouble() / countAbove).pow(2)
            if (between > best) {
                best = between
                threshold = level
            }
        }
        return threshold
    }

    /** Sets each colour channel (0 red, 1 green, 2 blue) of each pixel to [value] of it, clamped to 0..255. */
    private fun mapChannels(value: (index: Int, channel: Int, level: Int) -> Double) {
        for (i in argb.indices) {
            var color = argb[i] and ALPHA
            for (c in 0..2) color = color or (value(i, c, channel(argb[i], c)).roundToInt().coerceIn(0, 255) shl (16 - 8 * c))
            argb[i] = color
        }
    }

    fun channel(color: Int, c: Int) = color shr (16 - 8 * c) and 0xFF

    fun luminance(color: Int) = (299 * channel(color, 0) + 587 * channel(color, 1) + 114 * channel(color, 2)) / 1000

    private fun gray(color: Int, level: Int) = (color and ALPHA) or (level * 0x010101)

    companion object {
        private const val ALPHA = -0x1000000

        /** What the filter "_type" names does, with its parameters. */
        fun operationOf(source: Map<String, Any?>): (FilterPixels) -> Unit {
            fun number(key: String) = (source[key] as Number?)?.toDouble()
            return when (val type = source["_type"]) {
                "LegacyFilter" -> legacyOperation(ImageFilterType.getByCode(number("filterType")?.toInt() ?: -1))
                "GrayscaleFilter" -> FilterPixels::grayscale
                "BinarizationFilter" -> { pixels -> pixels.binarize(number("threshold")?.toInt()) }
                "BrightnessFilter" -> { pixels -> pixels.adjust(brightness = number("brightness") ?: 0.0) }
                "ContrastFilter" -> { pixels -> pixels.adjust(contrast = number("contrast") ?: 0.0) }
                "SaturationFilter" -> { pixels -> pixels.adjust(saturation = number("saturation") ?: 0.0) }
                else -> throw IllegalArgumentException("Unknown filter type: $type")
            }
        }

        private fun legacyOperation(type: ImageFilterType): (FilterPixels) -> Unit = when (type) {
            ImageFilterType.NONE -> { _ -> }
            ImageFilterType.COLOR_ENHANCED -> { pixels -> pixels.stretchLevels(); pixels.adjust(saturation = 0.3) }
            ImageFilterType.COLOR_DOCUMENT -> { pixels -> pixels.stretchLevels(); pixels.cleanBackground() }
            ImageFilterType.GRAYSCALE -> { pixels -> pixels.grayscale(); pixels.stretchLevels() }
            ImageFilterType.PURE_GRAYSCALE -> FilterPixels::grayscale
            ImageFilterType.BINARIZED, ImageFilterType.PURE_BINARIZED, ImageFilterType.BLACK_AND_WHITE,
            ImageFilterType.OTSU_BINARIZATION, ImageFilterType.DEEP_BINARIZATION -> { pixels -> pixels.binarize() }
            ImageFilterType.LOW_LIGHT_BINARIZATION -> { pixels -> pixels.binarizeLocally(10) }
            ImageFilterType.LOW_LIGHT_BINARIZATION_2 -> { pixels -> pixels.binarizeLocally(5) }
            ImageFilterType.SENSITIVE_BINARIZATION -> { pixels -> pixels.binarizeLocally(2) }
            ImageFilterType.BACKGROUND_CLEAN -> FilterPixels::cleanBackground
            ImageFilterType.EDGE_HIGHLIGHT -> FilterPixels::sharpen
        }
    }
}
