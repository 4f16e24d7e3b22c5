// Stand-in for the Gallero SDK's document data extractor, its modes and its verification report: the documents the MRZ and health insurance card stand-ins read.
package io.gallero.sdk.documentdata

import android.graphics.Bitmap

import io.gallero.sdk.genericdocument.RecognitionResult
import io.gallero.sdk.genericdocument.entity.Field
import io.gallero.sdk.genericdocument.entity.GenericDocument
import io.gallero.sdk.hicscanner.HealthInsuranceCardScanner
import io.gallero.sdk.mrz.MrzScanner
import io.gallero.sdk.ocr.OcrEngine

import org.json.JSONArray
import org.json.JSONObject

/** SINGLE_SHOT: one image gives the document. */
enum class DocumentDataExtractionMode { SINGLE_SHOT }

/** The types of the fields that failed; none when the document passed. */
class DocumentVerificationReport internal constructor(val failedFieldTypes: List<String>) {

    fun toJson(): JSONObject =
        JSONObject().put("passed", failedFieldTypes.isEmpty()).put("failedFieldTypes", JSONArray(failedFieldTypes))
}

class DocumentDataExtractor internal constructor(private val ocrEngine: OcrEngine) {

    var configuration = DocumentDataExtractorConfiguration(JSONObject())

    /** The document of an MRZ on the bitmap, else of a health insurance card; null when neither is there. */
    fun extractFromBitmap(bitmap: Bitmap, mode: DocumentDataExtractionMode): RecognitionResult? =
        MrzScanner(ocrEngine).scanFromBitmap(bitmap, 0)
            ?: HealthInsuranceCardScanner(ocrEngine).recognizeBitmap(bitmap, 0)

    /**
     * Checks the parts of one document: a field fails when its check digit does not verify it or
     * when a field of its type in any part has another value.
     */
    fun verifyDocument(documentParts: List<GenericDocument>): DocumentVerificationReport {
        val fields = documentParts.flatMap { it.fields }
        return DocumentVerificationReport(fields.filter { field ->
            field.validationStatus == Field.ValidationStatus.INVALID ||
                fields.any { it.type == field.type && it.value != field.value }
        }.map { it.type }.distinct())
    }
}
