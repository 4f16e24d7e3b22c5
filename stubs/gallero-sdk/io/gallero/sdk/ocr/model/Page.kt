// Stand-in for the Gallero SDK's OCR page: a page of recognized text as its JSON gives it (the OCR issue completes it).
package io.gallero.sdk.ocr.model

import org.json.JSONObject

class Page(json: JSONObject) {

    private val json = JSONObject(json.toString())

    fun toJson(): JSONObject = JSONObject(json.toString())
}
