/*
 * Converts the legacy Page.Size to and from a JSON object with integer "width" and "height"
 * fields. A JSON null reads back as null. On write, a null size and a size with both dimensions at
 * Int.MAX_VALUE become JSON null.
 */
package io.gallero.sdk_wrapper.document.json_helpers

import com.google.gson.JsonParser
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

import io.gallero.sdk.persistence.page.legacy.Page

import java.io.IOException

import org.json.JSONObject

internal class SBDLegacyPageSizeTypeAdapter : TypeAdapter<Page.Size?>() {

    @Throws(IOException::class)
    override fun read(inReader: JsonReader?): Page.Size? {
        var ret: Page.Size? = null
        inReader?.let{reader ->
            if (reader.peek() == JsonToken.NULL) {
                reader.skipValue()
            } else {
                val jsonObject = JsonParser.parseReader(reader).asJsonObject
                // If "width" or "height" is absent, get returns null and asInt throws, so a
                // partial object fails to read.
                ret = Page.Size(
                    jsonObject.get("width").asInt,
                    jsonObject.get("height").asInt
                )
            }
        }
        return ret
    }

    @Throws(IOException::class)
    override fun write(outWriter: JsonWriter?,
                       value: Page.Size?
    ) {
        // A size with both dimensions at Int.MAX_VALUE is written as null
        val valueJson: String? = value?.let{
            // Example: a size of (Int.MAX_VALUE, 500) is still written as
            // {"width":2147483647,"height":500}.
            if ((it.width != Int.MAX_VALUE) || (it.height != Int.MAX_VALUE)) {
                val jObj = JSONObject()
                jObj.put("width", it.width)
                jObj.put("height", it.height)
                // The text goes out through jsonValue, so it is inserted as a raw JSON object and
                // not as a quoted string.
                jObj.toString()
            } else {
                null
            }
        }
        valueJson?.let {
            outWriter?.jsonValue(it)
        } ?: run {
            outWriter?.nullValue()
        }
    }
}
