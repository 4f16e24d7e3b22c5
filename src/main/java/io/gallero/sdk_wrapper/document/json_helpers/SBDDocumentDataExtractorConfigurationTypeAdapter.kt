/*
 * Converts a DocumentDataExtractorConfiguration to and from JSON. It passes the parsed object text
 * to the configuration's JSONObject constructor and embeds its toJson output as raw JSON, so that
 * class defines the field layout. JSON null and a null value both map to null.
 */
package io.gallero.sdk_wrapper.document.json_helpers

import com.google.gson.JsonParser
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

import io.gallero.sdk.documentdata.DocumentDataExtractorConfiguration

import java.io.IOException

import org.json.JSONObject

internal class SBDDocumentDataExtractorConfigurationTypeAdapter : TypeAdapter<DocumentDataExtractorConfiguration?>() {

    @Throws(IOException::class)
    override fun read(inReader: JsonReader?): DocumentDataExtractorConfiguration? {
        var ret: DocumentDataExtractorConfiguration? = null
        inReader?.let{reader ->
            if (reader.peek() == JsonToken.NULL) {
                // Consuming the null token moves the reader past this value even though nothing is
                // built.
                reader.skipValue()
            } else {
                val jsonObject = JsonParser.parseReader(reader).asJsonObject
                ret = DocumentDataExtractorConfiguration(JSONObject(jsonObject.toString()))
            }
        }
        return ret
    }

    @Throws(IOException::class)
    override fun write(outWriter: JsonWriter?,
                       value: DocumentDataExtractorConfiguration?) {
        ((value?.toJson()?.toString())?.let {
            outWriter?.jsonValue(it)
        } ?: null) ?: run {
            outWriter?.nullValue()
        }
    }
}
