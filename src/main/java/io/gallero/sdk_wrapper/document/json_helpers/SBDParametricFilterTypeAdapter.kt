/*
 * Gson adapter that turns a ParametricFilter into the JSON its own toJson gives and back: write
 * embeds that JSON as a raw value, while read parses one JSON object, re-parses it with org.json
 * and builds the filter from the resulting map.
 */
package io.gallero.sdk_wrapper.document.json_helpers

import com.google.gson.JsonParser
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import io.gallero.common.toMap
import io.gallero.sdk.imagefilters.ParametricFilter
import org.json.JSONObject

class SBDParametricFilterTypeAdapter : TypeAdapter<ParametricFilter>() {
  override fun write(out: JsonWriter?, value: ParametricFilter?) {
      // A null value is written as JSON null; otherwise the toJson string is embedded as it is.
      if (value == null || out?.jsonValue(value.toJson().toString()) == null) {
          out?.nullValue()
      }
  }

  override fun read(inStream: JsonReader?): ParametricFilter? {
      if (inStream == null) {
          return null
      }
      // The null token is consumed so the reader moves past it before returning null.
      if (inStream.peek() == JsonToken.NULL) {
          inStream.skipValue()
          return null
      }

      // asJsonObject throws if the next value is not a JSON object.
      val json = JsonParser.parseReader(inStream).asJsonObject
      val jsonObject = JSONObject(json.toString())
      val map = jsonObject.toMap()

      return ParametricFilter(map)
  }
}
