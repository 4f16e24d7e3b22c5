// Stand-in for the Gallero SDK's document quality analyzer: rates an image by the contrast and sharpness of its pixels.
package io.gallero.sdk.process

import android.graphics.Bitmap

import org.json.JSONObject

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class DocumentQualityAnalyzer internal constructor() {

    private var configuration = DocumentQualityAnalyzerConfiguration(JSONObject())

    fun setConfiguration(configuration: DocumentQualityAnalyzerConfiguration) {
        this.configuration = configuration
    }

    /**
     * Contrast is the spread of the luminance between its 2nd and 98th percentile, over 255; sharpness the
     * steepest step between neighbouring pixels over that spread (at most 1). The quality is the level the
     * lower of the two reaches in the configured thresholds. The image's [orientation] changes neither.
     * Null when the bitmap was recycled.
     */
    fun analyzeOnBitmap(bitmap: Bitmap, orientation: Int): DocumentQualityAnalyzerResult? {
        if (bitmap.isRecycled) return null
        val pixels = bitmap.analysisPixels()
        val levels = IntArray(pixels.argb.size) { pixels.luminance(pixels.argb[it]) }
        val sorted = levels.sorted()
        val spread = sorted[sorted.size * 98 / 100] - sorted[sorted.size * 2 / 100]
        var step = 0
        for (i in levels.indices) {
            if (i % pixels.width > 0) step = max(step, abs(levels[i] - levels[i - 1]))
            if (i >= pixels.width) step = max(step, abs(levels[i] - levels[i - pixels.width]))
        }
        val contrast = spread / 255.0
        val sharpness = if (spread == 0) 0.0 else min(1.0, step.toDouble() / spread)
        val score = min(contrast, sharpness)
        val quality = DocumentQuality.entries[configuration.qualityThresholds.count { score >= it }]
        return DocumentQualityAnalyzerResult(quality, contrast, sharpness)
    }
}

enum class DocumentQuality { VERY_POOR, POOR, REASONABLE, GOOD, EXCELLENT }

class DocumentQualityAnalyzerResult internal constructor(
    val quality: DocumentQuality,
    val contrast: Double,
    val sharpness: Double,
) : AutoCloseable {

    fun toJson(): JSONObject = JSONObject().put("quality", quality.name).put("contrast", contrast).put("sharpness", sharpness)

    /** Holds nothing to free. */
    override fun close() = Unit
}
