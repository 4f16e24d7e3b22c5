// Stand-in for the Gallero SDK's OCR page: the text recognized on one page, in blocks of lines of words, as its JSON gives it.
package io.gallero.sdk.ocr.model

import android.graphics.PointF

import org.json.JSONObject

class Page(json: JSONObject) {

    private val json = JSONObject(json.toString())

    val text: String = json.optString("text")

    val blocks: List<Block> = json.objects("blocks").map(::Block)

    fun toJson(): JSONObject = JSONObject(json.toString())

    /**
     * A recognized element: its text, its confidence from 0 to 1, and its corners (top-left,
     * top-right, bottom-right, bottom-left) as fractions of the page image's width and height.
     */
    open class Element(json: JSONObject) {
        val text: String = json.getString("text")
        val confidence: Float = json.getDouble("confidence").toFloat()
        val roi: List<PointF> =
            json.objects("roi").map { PointF(it.getDouble("x").toFloat(), it.getDouble("y").toFloat()) }
    }

    class Block(json: JSONObject) : Element(json) {
        val lines: List<Line> = json.objects("lines").map(::Line)
    }

    class Line(json: JSONObject) : Element(json) {
        val words: List<Word> = json.objects("words").map(::Word)
    }

    class Word(json: JSONObject) : Element(json)
}

private fun JSONObject.objects(key: String): List<JSONObject> =
    optJSONArray(key)?.let { array -> (0 until array.length()).map(array::getJSONObject) } ?: emptyList()
