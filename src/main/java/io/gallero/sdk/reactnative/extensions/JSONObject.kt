/*
 * Converts org.json trees into React Native bridge maps and arrays so native results can be passed
 * to JavaScript. toWritableMap and toWritableArray call each other for every nested object or
 * array, so nesting of any depth is handled by recursion.
 */
package io.gallero.sdk.reactnative.extensions

import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap
import com.facebook.react.bridge.WritableNativeArray
import com.facebook.react.bridge.WritableNativeMap

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

@Throws(JSONException::class)
fun JSONObject.toWritableMap(): WritableMap {
  val map = WritableNativeMap()
  // Long and Float values are widened to doubles, so a Long of 5 arrives as 5.0. JSONObject.NULL
  // and any unmatched type become a null entry.
  keys().forEach { key ->
    when (val value = get(key)) {
      is JSONObject -> map.putMap(key, value.toWritableMap())
      is JSONArray -> map.putArray(key, value.toWritableArray())
      is Boolean -> map.putBoolean(key, value)
      is Int -> map.putInt(key, value)
      is Long -> map.putDouble(key, value.toDouble())
      is Double -> map.putDouble(key, value)
      is Float -> map.putDouble(key, value.toDouble())
      is String -> map.putString(key, value)
      else -> map.putNull(key)
    }
  }
  return map
}

@Throws(JSONException::class)
fun JSONArray.toWritableArray(): WritableArray {
  val array = WritableNativeArray()
  for (i in 0 until length()) {
    // The same type mapping as toWritableMap is applied by index, so element order is kept.
    when (val value = get(i)) {
      is JSONObject -> array.pushMap(value.toWritableMap())
      is JSONArray -> array.pushArray(value.toWritableArray())
      is Boolean -> array.pushBoolean(value)
      is Int -> array.pushInt(value)
      is Long -> array.pushDouble(value.toDouble())
      is Double -> array.pushDouble(value)
      is Float -> array.pushDouble(value.toDouble())
      is String -> array.pushString(value)
      else -> array.pushNull()
    }
  }
  return array
}
