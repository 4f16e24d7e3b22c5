// Stand-in for the Gallero SDK's MRZ scanner and its configuration: Tesseract reads the machine readable zone, whose fields sit at fixed places.
package io.gallero.sdk.mrz

import android.graphics.Bitmap

import io.gallero.sdk.genericdocument.RecognitionResult
import io.gallero.sdk.genericdocument.entity.Field
import io.gallero.sdk.genericdocument.entity.Field.ValidationStatus
import io.gallero.sdk.genericdocument.entity.GenericDocument
import io.gallero.sdk.ocr.OcrEngine

import org.json.JSONObject

/** The stand-in reads none of its settings. */
class MrzScannerConfiguration(json: JSONObject)

class MrzScanner internal constructor(private val ocrEngine: OcrEngine) {

    var configuration = MrzScannerConfiguration(JSONObject())

    /** The MRZ's document on the bitmap turned by [rotation] degrees; null when it shows no MRZ. */
    fun scanFromBitmap(bitmap: Bitmap, rotation: Int): RecognitionResult? =
        mrzDocument(ocrEngine.recognizeLines(bitmap, rotation, MRZ_CHARACTERS))?.let { RecognitionResult(it) }
}

private const val MRZ_CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789<"

/** The letter a digit read where letters belong stands for (LETTERS), and the digit a letter read where digits belong stands for (DIGITS). */
private val LETTERS = mapOf('0' to 'O', '1' to 'I', '2' to 'Z', '5' to 'S', '8' to 'B')
private val DIGITS = LETTERS.entries.associate { (digit, letter) -> letter to digit }

/**
 * A field of [length] characters at [start] of the MRZ's lines joined, of letters ('A'), digits
 * ('9') or both ('X'), with its check digit at [check] when it has one.
 */
private class Slot(val type: String, val start: Int, val length: Int, val kind: Char = 'X', val check: Int? = null)

/** The fields of the three-line format of [width] 30 (TD1) or of the two-line ones (36: TD2, 44: TD3). */
private fun slots(width: Int): List<Slot> = if (width == 30) listOf(
    Slot("DocumentType", 0, 2, 'A'), Slot("IssuingAuthority", 2, 3, 'A'), Slot("DocumentNumber", 5, 9, check = 14),
    Slot("OptionalData", 15, 15), Slot("BirthDate", 30, 6, '9', 36), Slot("Gender", 37, 1, 'A'),
    Slot("ExpiryDate", 38, 6, '9', 44), Slot("Nationality", 45, 3, 'A'), Slot("OptionalData2", 48, 11),
    Slot("Names", 60, 30, 'A'),
) else listOf(
    Slot("DocumentType", 0, 2, 'A'), Slot("IssuingAuthority", 2, 3, 'A'), Slot("Names", 5, width - 5, 'A'),
    Slot("DocumentNumber", width, 9, check = width + 9), Slot("Nationality", width + 10, 3, 'A'),
    Slot("BirthDate", width + 13, 6, '9', width + 19), Slot("Gender", width + 20, 1, 'A'),
    Slot("ExpiryDate", width + 21, 6, '9', width + 27),
    if (width == 44) Slot("OptionalData", width + 28, 14, check = width + 42) else Slot("OptionalData", width + 28, 7),
)

/** The ranges the last check digit covers, and its place. */
private fun composite(width: Int): Pair<List<IntRange>, Int> =
    if (width == 30) listOf(5 until 37, 38 until 45, 48 until 59) to 59
    else listOf(width until width + 10, width + 13 until width + 20, width + 21 until 2 * width - 1) to 2 * width - 1

private fun checkDigit(text: String): Int =
    text.mapIndexed { index, char -> char.mrzValue() * intArrayOf(7, 3, 1)[index % 3] }.sum() % 10

private fun Char.mrzValue(): Int = when (this) {
    in '0'..'9' -> this - '0'
    in 'A'..'Z' -> this - 'A' + 10
    else -> 0
}

/**
 * The document of the last MRZ lines in [text] (lines of A-Z, 0-9 and '<', spaces aside, at least
 * 28 long): three make a TD1, two a TD2 or TD3 by their length. Missing fillers are added at a
 * line's end; each field's check digit is verified; fields left empty are left out.
 */
private fun mrzDocument(text: List<String>): GenericDocument? {
    val lines = text.map { it.replace(" ", "") }
        .filter { line -> line.length >= 28 && '<' in line && line.all { it in MRZ_CHARACTERS } }
    val width = when {
        lines.size >= 3 -> 30
        lines.size == 2 -> if (lines.maxOf { it.length } > 40) 44 else 36
        else -> return null
    }
    val mrz = lines.takeLast(if (width == 30) 3 else 2).joinToString("") { it.take(width).padEnd(width, '<') }.toCharArray()
    val slots = slots(width)
    val (compositeRanges, compositeCheck) = composite(width)
    fun correct(at: Int, kind: Char) {
        mrz[at] = (if (kind == 'A') LETTERS[mrz[at]] else if (kind == '9') DIGITS[mrz[at]] else null) ?: mrz[at]
    }
    for (slot in slots) {
        for (at in slot.start until slot.start + slot.length) correct(at, slot.kind)
        slot.check?.let { correct(it, '9') }
    }
    correct(compositeCheck, '9')
    fun status(text: String, check: Int?) = when {
        check == null -> ValidationStatus.NONE
        checkDigit(text) == mrz[check].mrzValue() -> ValidationStatus.VALID
        else -> ValidationStatus.INVALID
    }
    val fields = slots.flatMap { slot ->
        val text = String(mrz, slot.start, slot.length)
        if (slot.type != "Names") listOf(Field(slot.type, text.replace('<', ' ').trim(), status(text, slot.check)))
        else text.split("<<", limit = 2).zip(listOf("Surname", "GivenNames")) { name, type -> Field(type, name.replace('<', ' ').trim()) }
    } + Field("CompositeCheckDigit", mrz[compositeCheck].toString(),
        status(compositeRanges.joinToString("") { String(mrz, it.first, it.count()) }, compositeCheck))
    return GenericDocument("MRZ", fields.filter { it.value.isNotEmpty() })
}
