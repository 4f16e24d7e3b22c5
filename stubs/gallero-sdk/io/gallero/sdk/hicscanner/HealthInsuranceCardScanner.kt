// Stand-in for the Gallero SDK's health insurance card scanner: Tesseract reads the European card, whose numbered lines become its fields.
package io.gallero.sdk.hicscanner

import android.graphics.Bitmap

import io.gallero.sdk.ehicscanner.EuropeanHealthInsuranceCardRecognizerConfiguration
import io.gallero.sdk.genericdocument.RecognitionResult
import io.gallero.sdk.genericdocument.entity.Field
import io.gallero.sdk.ocr.OcrEngine

import org.json.JSONObject

class HealthInsuranceCardScanner internal constructor(private val ocrEngine: OcrEngine) {

    var configuration = EuropeanHealthInsuranceCardRecognizerConfiguration(JSONObject())

    /**
     * The card on the bitmap turned by [rotation] degrees: its lines numbered as the card's fields
     * ("3. " surname to "9. " expiry date) give them; null when it has none.
     */
    fun recognizeBitmap(bitmap: Bitmap, rotation: Int): RecognitionResult? =
        RecognitionResult.of("EuropeanHealthInsuranceCard", ocrEngine.recognizeLines(bitmap, rotation).mapNotNull { line ->
            Regex("""^([3-9])\.\s*(.+)$""").find(line)?.let { Field(FIELDS[it.groupValues[1].toInt() - 3], it.groupValues[2]) }
        })

    private companion object {
        val FIELDS = listOf(
            "Surname", "GivenNames", "BirthDate", "PersonalIdentificationNumber", "InstitutionNumber", "CardNumber",
            "ExpiryDate",
        )
    }
}
