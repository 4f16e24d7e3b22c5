// Stand-in for the Gallero SDK's document data extractor configuration, as its JSON gives it; the stand-in reads none of its settings.
package io.gallero.sdk.documentdata

import org.json.JSONObject

class DocumentDataExtractorConfiguration(json: JSONObject) {

    private val json = JSONObject(json.toString())

    fun toJson(): JSONObject = JSONObject(json.toString())
}
