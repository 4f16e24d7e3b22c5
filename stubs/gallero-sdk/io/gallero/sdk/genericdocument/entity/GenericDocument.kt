// Stand-in for the Gallero SDK's generic document: a recognized document's type and fields, in the JSON the wrapper's Gson reads back.
package io.gallero.sdk.genericdocument.entity

import org.json.JSONArray
import org.json.JSONObject

class GenericDocument(val type: String, val fields: List<Field>) {

    fun toJson(): JSONObject = JSONObject().put("type", type).put("fields", JSONArray(fields.map { it.toJson() }))
}
