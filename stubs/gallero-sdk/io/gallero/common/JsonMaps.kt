// Stand-in for the Gallero SDK's JSON helper: a JSONObject as a Kotlin map.
package io.gallero.common

import org.json.JSONArray
import org.json.JSONObject

/** Nested objects become maps and arrays lists; keys holding JSON null are left out. */
fun JSONObject.toMap(): Map<String, Any> =
    keys().asSequence().mapNotNull { key -> plainValue(get(key))?.let { key to it } }.toMap()

private fun plainValue(value: Any?): Any? = when (value) {
    JSONObject.NULL -> null
    is JSONObject -> value.toMap()
    is JSONArray -> (0 until value.length()).map { plainValue(value.get(it)) }
    else -> value
}
