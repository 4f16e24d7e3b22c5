// Stand-in for the Gallero SDK's barcode item: one barcode found, its text and its format (ZXing's name for it).
package io.gallero.sdk.barcode

import org.json.JSONObject

class BarcodeItem internal constructor(val text: String, val format: String) {

    fun toJson(): JSONObject = JSONObject().put("text", text).put("format", format)
}
