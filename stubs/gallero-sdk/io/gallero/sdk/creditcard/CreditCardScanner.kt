// Stand-in for the Gallero SDK's credit card scanner and its configuration: Tesseract reads the card, whose number and expiry date are found by their form.
package io.gallero.sdk.creditcard

import android.graphics.Bitmap

import io.gallero.sdk.genericdocument.RecognitionResult
import io.gallero.sdk.genericdocument.entity.Field
import io.gallero.sdk.genericdocument.entity.GenericDocument
import io.gallero.sdk.ocr.OcrEngine

import org.json.JSONObject

/** The stand-in reads none of its settings. */
class CreditCardScannerConfiguration(json: JSONObject)

class CreditCardScanner internal constructor(private val ocrEngine: OcrEngine) {

    private var configuration = CreditCardScannerConfiguration(JSONObject())

    fun setConfiguration(configuration: CreditCardScannerConfiguration) {
        this.configuration = configuration
    }

    /**
     * The card on the bitmap turned by [rotation] degrees: its number (a line of 13 to 19 digits,
     * spaces aside, whose Luhn checksum holds) and its expiry date (month/year) when there; null
     * without a number.
     */
    fun scanFromBitmap(bitmap: Bitmap, rotation: Int): RecognitionResult? {
        val lines = ocrEngine.recognizeLines(bitmap, rotation)
        val number = lines.map { it.replace(" ", "") }
            .firstOrNull { it.length in 13..19 && it.all(Char::isDigit) && luhnChecksum(it) % 10 == 0 } ?: return null
        val expiry = lines.firstNotNullOfOrNull { Regex("""\b(0[1-9]|1[0-2])/\d{2}\b""").find(it)?.value }
        return RecognitionResult(GenericDocument("CreditCard", listOfNotNull(
            Field("CardNumber", number, Field.ValidationStatus.VALID),
            expiry?.let { Field("ExpiryDate", it) },
        )))
    }

    /** The digits from the last, every second one doubled and its digits added. */
    private fun luhnChecksum(number: String) = number.reversed().mapIndexed { index, char ->
        val digit = (char - '0') * (index % 2 + 1)
        digit / 10 + digit % 10
    }.sum()
}
