// Stand-in for the Gallero SDK's check scanner, its configuration and result: Tesseract reads the check, whose code line gives its numbers.
package io.gallero.sdk.check

import android.graphics.Bitmap

import io.gallero.sdk.genericdocument.RecognitionResult
import io.gallero.sdk.genericdocument.entity.Field
import io.gallero.sdk.genericdocument.entity.GenericDocument
import io.gallero.sdk.ocr.OcrEngine

import org.json.JSONObject

/** The stand-in reads none of its settings. */
class CheckScannerConfiguration(json: JSONObject)

class CheckScanningResult internal constructor(document: GenericDocument) : RecognitionResult(document)

class CheckScanner internal constructor(private val ocrEngine: OcrEngine) {

    var configuration = CheckScannerConfiguration(JSONObject())

    /**
     * The check on the bitmap turned by [rotation] degrees, from the first line where a routing
     * number (nine digits whose checksum holds) is followed by the account number and, when there,
     * the check number; null when no line has them.
     */
    fun scanFromBitmap(bitmap: Bitmap, rotation: Int): CheckScanningResult? =
        ocrEngine.recognizeLines(bitmap, rotation).firstNotNullOfOrNull { line ->
            val numbers = Regex("[0-9]+").findAll(line).map { it.value }.toList()
            val routing = numbers.indexOfFirst { it.length == 9 && routingChecksum(it) % 10 == 0 }
            if (routing < 0 || routing + 1 >= numbers.size) return@firstNotNullOfOrNull null
            CheckScanningResult(GenericDocument("Check", listOfNotNull(
                Field("RoutingNumber", numbers[routing], Field.ValidationStatus.VALID),
                Field("AccountNumber", numbers[routing + 1]),
                numbers.getOrNull(routing + 2)?.let { Field("CheckNumber", it) },
            )))
        }

    /** The digits weighed 3, 7, 1 in turn. */
    private fun routingChecksum(number: String) =
        number.mapIndexed { index, digit -> (digit - '0') * intArrayOf(3, 7, 1)[index % 3] }.sum()
}
