/*
 * Reads optional keys from a JSONObject. An absent key yields the default, which is null unless
 * given. A present key goes through the strict getter, which can throw.
 */
package io.gallero.sdk_wrapper.extensions

import org.json.JSONObject

internal fun JSONObject.getBooleanOrDefault(key: String, defaultValue: Boolean? = null): Boolean? =
    if (has(key)) getBoolean(key) else defaultValue

internal fun JSONObject.getIntOrDefault(key: String, defaultValue: Int? = null): Int? =
    if (has(key)) getInt(key) else defaultValue

internal fun JSONObject.getStringOrDefault(key: String, defaultValue: String? = null): String? =
    if (has(key)) getString(key) else defaultValue
