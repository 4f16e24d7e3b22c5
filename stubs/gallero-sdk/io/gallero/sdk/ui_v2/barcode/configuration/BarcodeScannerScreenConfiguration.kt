// Stand-in for the Gallero SDK's barcode scanner screen configuration: the stand-in reads none of its settings.
package io.gallero.sdk.ui_v2.barcode.configuration

import org.json.JSONObject

class BarcodeScannerScreenConfiguration(json: JSONObject)
