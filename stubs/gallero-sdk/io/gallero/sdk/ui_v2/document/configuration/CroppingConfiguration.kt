// Stand-in for the Gallero SDK's cropping screen configuration: the stored document and the page to crop.
package io.gallero.sdk.ui_v2.document.configuration

import org.json.JSONObject

/** Reads "documentUuid" and "pageUuid". */
class CroppingConfiguration(json: JSONObject) {
    val documentUuid: String = json.getString("documentUuid")
    val pageUuid: String = json.getString("pageUuid")
}
