/*
 * Converts OCR model pages to and from JSON. It passes the parsed object text to Page's JSONObject
 * constructor and embeds its toJson output as raw JSON. JSON null and a null value both map to
 * null.
 */
package io.gallero.sdk_wrapper.document.json_helpers

import com.google.gson.JsonParser
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

import io.gallero.sdk.ocr.model.Page

import java.io.IOException

import org.json.JSONObject

internal class SBDOcrPageTypeAdapter : TypeAdapter<Page?>() {

    @Throws(IOException::class)
    override fun read(inReader: JsonReader?): Page? {
        var ret : Page? = null

        inReader?.let {reader ->
            if (reader.peek() == JsonToken.NULL) {
                reader.skipValue()
            } else {
                // asJsonObject throws when the value is an array or a primitive, so only JSON
                // objects are accepted.
                val jsonObject = JsonParser.parseReader(reader).asJsonObject
                ret = Page(JSONObject(jsonObject.toString()))
            }
        }
        return ret
    }

    @Throws(IOException::class)
    override fun write(outWriter: JsonWriter?,
                       value: Page?) {

        ((value?.toJson()?.toString())?.let {
            // jsonValue inserts the text as raw JSON, so the page's own serialization is nested
            // unchanged rather than quoted.
            outWriter?.jsonValue(it)
        } ?: null) ?: run {
            outWriter?.nullValue()
        }
    }
}
