/*
 * Converts React Native bridge maps and arrays back into org.json objects, recursing through
 * nested maps and arrays. It also builds barcode format configurations and aspect ratios from
 * values passed in from JavaScript.
 */
package io.gallero.sdk.reactnative.extensions

import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReadableType

import io.gallero.sdk.barcode.BarcodeFormatConfigurationBase
import io.gallero.sdk.common.AspectRatio

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

@Throws(JSONException::class)
fun ReadableMap.toJSON(): JSONObject {
  val json = JSONObject()
  val iterator = this.keySetIterator()
  while (iterator.hasNextKey()) {
    val key = iterator.nextKey()
    when (this.getType(key)) {
      ReadableType.Null -> json.put(key, JSONObject.NULL)
      ReadableType.Boolean -> json.put(key, this.getBoolean(key))
      // Every number is read as a double, so an integer 3 from JavaScript is stored as 3.0.
      ReadableType.Number -> json.put(key, this.getDouble(key))
      ReadableType.String -> json.put(key, this.getString(key))
      ReadableType.Map -> json.put(key, this.getMap(key)?.toJSON())
      ReadableType.Array -> json.put(key, this.getArray(key)?.toJSONArray())
    }
  }
  return json
}

@Throws(JSONException::class)
fun ReadableArray.toJSONArray(): JSONArray {
  val array = JSONArray()
  for (i in 0 until this.size()) {
    when (this.getType(i)) {
      ReadableType.Null -> array.put(JSONObject.NULL)
      ReadableType.Boolean -> array.put(this.getBoolean(i))
      // Numbers are read as doubles here too.
      ReadableType.Number -> array.put(this.getDouble(i))
      ReadableType.String -> array.put(this.getString(i))
      ReadableType.Map -> array.put(this.getMap(i)?.toJSON())
      ReadableType.Array -> array.put(this.getArray(i)?.toJSONArray())
    }
  }
  return array
}

/**
 * Each non-null map element yields one configuration, in array order.
 */
fun ReadableArray.extractBarcodeFormatConfigurations(): List<BarcodeFormatConfigurationBase> {
  val formats: MutableList<BarcodeFormatConfigurationBase> = mutableListOf()
  for (i in 0 until this.size()) {
    // Null map elements are skipped, and null values inside each map are dropped first, so the
    // configuration only receives non-null values.
    this.getMap(i)?.toHashMap()?.let { hashMap ->
      formats += BarcodeFormatConfigurationBase(hashMap.filterValues { it != null }.mapValues { it.value!! })
    }
  }
  return formats
}

/** A `{width, height}` map as an aspect ratio. */
internal fun ReadableMap.toAspectRatio() = AspectRatio(getDouble("width"), getDouble("height"))
