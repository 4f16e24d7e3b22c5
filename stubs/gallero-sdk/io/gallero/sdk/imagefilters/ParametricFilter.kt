// Stand-in for the Gallero SDK's parametric image filter: a filter as its JSON describes it ("_type" names it), with the pixel work that name says.
package io.gallero.sdk.imagefilters

import org.json.JSONObject

open class ParametricFilter(source: Map<String, Any?>) {

    private val source: Map<String, Any?> = source.toMap()

    /** The work on the pixels; a "_type" that names no filter is refused here. */
    internal val operation: (FilterPixels) -> Unit = FilterPixels.operationOf(this.source)

    fun toJson(): JSONObject = JSONObject(source)
}
