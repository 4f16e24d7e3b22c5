// Stand-in for the Gallero SDK's parametric image filter: a filter as its JSON describes it (the filters' issue completes it).
package io.gallero.sdk.imagefilters

import org.json.JSONObject

open class ParametricFilter(source: Map<String, Any?>) {

    private val source: Map<String, Any?> = source.toMap()

    fun toJson(): JSONObject = JSONObject(source)
}
