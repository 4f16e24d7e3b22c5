// Stand-in for the Gallero SDK's options of encoding and saving an image: the format and the quality.
package io.gallero.sdk.core

import android.graphics.Bitmap

import org.json.JSONObject

open class EncodeImageOptions(json: JSONObject = JSONObject()) {

    /** "JPEG" (the default) or "PNG". */
    internal val format: Bitmap.CompressFormat = when (val name = json.optString("format", "JPEG")) {
        "JPEG" -> Bitmap.CompressFormat.JPEG
        "PNG" -> Bitmap.CompressFormat.PNG
        else -> throw IllegalArgumentException("Unknown image format: $name")
    }

    /** 0 to 100; PNG ignores it. */
    internal val quality: Int = json.optInt("quality", 90)
}

class SaveImageOptions(json: JSONObject) : EncodeImageOptions(json)
