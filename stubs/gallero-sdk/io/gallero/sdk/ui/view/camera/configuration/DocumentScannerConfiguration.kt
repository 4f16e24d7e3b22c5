// Stand-in for the Gallero SDK's legacy document scanner configurations: the settings given, which the screen hands back as it ran with them.
package io.gallero.sdk.ui.view.camera.configuration

import io.gallero.common.toMap

import org.json.JSONObject

class DocumentScannerConfiguration(val settings: Map<String, Any>) {
    companion object {
        @JvmStatic
        fun fromJson(json: String) = DocumentScannerConfiguration(JSONObject(json).toMap())
    }
}

/** The stand-in reads none of its settings. */
class FinderDocumentScannerConfiguration {
    companion object {
        @JvmStatic
        fun fromJson(json: String) = FinderDocumentScannerConfiguration()
    }
}
