// Stand-in for the Gallero SDK's barcode item: one barcode found, its text and its format (ZXing's name for it).
package io.gallero.sdk.barcode

import android.graphics.RectF

import org.json.JSONObject

import java.util.UUID

/** [bounds]: where the barcode lies, in 0..1 of the image's width and height. */
class BarcodeItem internal constructor(val text: String, val format: String, internal val bounds: RectF) {

    /** The same for every item of one format and text, so that what is bound to a barcode stays with it from frame to frame. */
    val uuid: String
        get() = UUID.nameUUIDFromBytes("$format:$text".toByteArray()).toString()

    fun toJson(): JSONObject = JSONObject().put("text", text).put("format", format).put("uuid", uuid)
}
