package io.gallero.sdk_wrapper.extensions

import com.google.gson.Gson

import org.json.JSONObject

/**
 * Serialises value with this Gson into a JSONObject. A value that is not written as a JSON object
 * (null, a string, a list) throws JSONException.
 */
internal fun Gson.toJSONObject(value: Any?): JSONObject = JSONObject(toJson(value))
