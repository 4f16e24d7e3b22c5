/*
 * Gson adapter for UserFieldValue that mirrors the ParametricFilter adapter: write embeds the
 * value's toJson output as raw JSON, and read turns one JSON object into an org.json object and
 * then a map for the UserFieldValue constructor.
 */
package io.gallero.sdk_wrapper.document.json_helpers

import com.google.gson.JsonParser
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import io.gallero.common.toMap
import io.gallero.sdk.tiff.model.UserFieldValue
import org.json.JSONObject

class SBDUserFieldValueTypeAdapter : TypeAdapter<UserFieldValue>() {
  override fun write(out: JsonWriter?, value: UserFieldValue?) {
      // A null value becomes JSON null; otherwise the toJson string is written as it is.
      if (value == null || out?.jsonValue(value.toJson().toString()) == null) {
          out?.nullValue()
      }
  }

  override fun read(inStream: JsonReader?): UserFieldValue? {
      if (inStream == null) {
          return null
      }
      // The null token is skipped so the stream is left after it.
      if (inStream.peek() == JsonToken.NULL) {
          inStream.skipValue()
          return null
      }

      val json = JsonParser.parseReader(inStream).asJsonObject
      // The object is converted through its string form because toMap works on org.json objects.
      val jsonObject = JSONObject(json.toString())
      val map = jsonObject.toMap()

      return UserFieldValue(map)
  }
}
