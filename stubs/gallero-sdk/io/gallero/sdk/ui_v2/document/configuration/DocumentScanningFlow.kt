// Stand-in for the Gallero SDK's document scanner screen configuration: the stand-in reads none of its settings.
package io.gallero.sdk.ui_v2.document.configuration

import org.json.JSONObject

class DocumentScanningFlow(json: JSONObject)
