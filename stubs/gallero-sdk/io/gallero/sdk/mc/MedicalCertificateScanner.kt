// Stand-in for the Gallero SDK's medical certificate scanner and its parameters: Tesseract reads the certificate, whose dated lines become its fields.
package io.gallero.sdk.mc

import android.graphics.Bitmap

import io.gallero.sdk.genericdocument.RecognitionResult
import io.gallero.sdk.genericdocument.entity.Field
import io.gallero.sdk.ocr.OcrEngine

import org.json.JSONObject

/** The stand-in reads none of its settings. */
class MedicalCertificateScanningParameters(json: JSONObject)

class MedicalCertificateScanner internal constructor(private val ocrEngine: OcrEngine) {

    /**
     * The certificate on the bitmap turned by [rotation] degrees: each line with a date
     * (day.month.year) gives a field, the words before the date and the date; null without one.
     */
    fun scanFromBitmap(bitmap: Bitmap, rotation: Int, parameters: MedicalCertificateScanningParameters): RecognitionResult? =
        RecognitionResult.of("MedicalCertificate", ocrEngine.recognizeLines(bitmap, rotation).mapNotNull { line ->
            Regex("""\b\d{2}\.\d{2}\.\d{4}\b""").find(line)?.let { Field(line.substring(0, it.range.first).trim(), it.value) }
        })
}
