// Stand-in for the Gallero SDK's text pattern scanner, its configuration and callbacks: Tesseract reads the image, and the text matching the step's pattern is kept.
package io.gallero.sdk.textpattern

import android.graphics.Bitmap

import io.gallero.sdk.genericdocument.RecognitionResult
import io.gallero.sdk.genericdocument.entity.Field
import io.gallero.sdk.ocr.OcrEngine
import io.gallero.sdk.process.scaledToFit
import io.gallero.sdk.ui.view.textpattern.entity.TextPatternScannerStep

/** Whether a text the pattern matched is the one looked for. */
fun interface ContentValidationCallback {
    fun validate(text: String): Boolean
}

/** A line of text as read, made ready for the pattern (e.g. without the spaces the reading put in). */
fun interface CleanRecognitionResultCallback {
    fun process(rawText: String): String
}

/**
 * The stand-in reads one picture, so the frame counts are not kept; a positive [ocrResolutionLimit] scales the
 * picture down to that many pixels on its longer side first.
 */
class TextPatternScannerConfiguration internal constructor(var ocrResolutionLimit: Int = 0) {
    fun setMinimumNumberOfRequiredFramesWithEqualScanningResult(frames: Int) {}

    fun setMaximumNumberOfAccumulatedFrames(frames: Int) {}

    internal fun copy() = TextPatternScannerConfiguration(ocrResolutionLimit)
}

class TextPatternScanner internal constructor(private val ocrEngine: OcrEngine) {

    private var configuration = TextPatternScannerConfiguration()

    fun copyCurrentConfiguration(): TextPatternScannerConfiguration = configuration.copy()

    fun setConfiguration(configuration: TextPatternScannerConfiguration) {
        this.configuration = configuration
    }

    /**
     * The first text on the bitmap turned by [rotation] degrees that the step's pattern (a regular
     * expression; none matches any line) finds in a line, cleaned by the step's callback first,
     * and that its validation callback accepts; null when there is none.
     */
    fun scanFromBitmap(bitmap: Bitmap, rotation: Int, step: TextPatternScannerStep): RecognitionResult? {
        val pattern = Regex(step.pattern.ifEmpty { ".+" })
        val limit = configuration.ocrResolutionLimit
        val image = if (limit > 0) bitmap.scaledToFit(limit, limit) else bitmap
        val text = ocrEngine.recognizeLines(image, rotation).firstNotNullOfOrNull { line ->
            pattern.find(step.cleanCallback?.process(line) ?: line)?.value
                ?.takeIf { step.validationCallback?.validate(it) ?: true }
        }
        return RecognitionResult.of("TextPattern", listOfNotNull(text?.let { Field("Text", it) }))
    }
}
