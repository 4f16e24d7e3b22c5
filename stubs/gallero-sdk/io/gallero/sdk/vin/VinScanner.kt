// Stand-in for the Gallero SDK's VIN scanner: Tesseract reads the image, whose vehicle identification number is found by its form.
package io.gallero.sdk.vin

import android.graphics.Bitmap

import io.gallero.sdk.genericdocument.RecognitionResult
import io.gallero.sdk.genericdocument.entity.Field
import io.gallero.sdk.ocr.OcrEngine

class VinScanner internal constructor(private val ocrEngine: OcrEngine) {

    /**
     * The VIN on the bitmap turned by [rotation] degrees: 17 characters of A-Z (but I, O and Q)
     * and 0-9, VALID when its 9th is the check digit of the others, INVALID otherwise; null when
     * no line holds one.
     */
    fun scanFromBitmap(bitmap: Bitmap, rotation: Int): RecognitionResult? {
        val vin = ocrEngine.recognizeLines(bitmap, rotation, VIN_CHARACTERS)
            .firstNotNullOfOrNull { Regex("""\b[A-HJ-NPR-Z0-9]{17}\b""").find(it)?.value } ?: return null
        val status = if (checkDigit(vin) == vin[8]) Field.ValidationStatus.VALID else Field.ValidationStatus.INVALID
        return RecognitionResult.of("Vin", listOf(Field("Vin", vin, status)))
    }

    /**
     * Each character's value (a digit its own, A-H 1-8, J-R 1-9 and S-Z 2-9, the letters a VIN
     * leaves out counted in) times its place's weight, summed, modulo 11; 10 is written X.
     */
    private fun checkDigit(vin: String): Char {
        val sum = vin.mapIndexed { index, char ->
            val value = when (char) {
                in '0'..'9' -> char - '0'
                in 'A'..'R' -> (char - 'A') % 9 + 1
                else -> char - 'S' + 2
            }
            value * WEIGHTS[index]
        }.sum()
        return "0123456789X"[sum % 11]
    }

    private companion object {
        /** What a VIN may hold, so that Tesseract reads no I, O or Q for a 1 or a 0. */
        const val VIN_CHARACTERS = "ABCDEFGHJKLMNPRSTUVWXYZ0123456789"
        val WEIGHTS = intArrayOf(8, 7, 6, 5, 4, 3, 2, 10, 0, 9, 8, 7, 6, 5, 4, 3, 2)
    }
}
