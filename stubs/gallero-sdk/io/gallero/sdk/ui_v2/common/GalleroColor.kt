// Stand-in for the Gallero SDK's screen colour: a hex colour string as the screens' configurations give it.
package io.gallero.sdk.ui_v2.common

import androidx.compose.ui.graphics.Color

/**
 * A colour written "#RRGGBB" or with alpha: "#RRGGBBAA", or "#AARRGGBB" when argb is set.
 * toAndroid throws IllegalArgumentException for any other string.
 */
class GalleroColor(val value: String, val argb: Boolean = false) {

    fun toAndroid(): Int {
        val hex = value.removePrefix("#")
        require(hex.matches(Regex("[0-9a-fA-F]{6}|[0-9a-fA-F]{8}"))) { "Not a hex colour: $value" }
        val number = hex.toLong(16).toInt()
        return when {
            hex.length == 6 -> number or (0xFF shl 24)
            argb -> number
            else -> (number ushr 8) or (number shl 24)
        }
    }

    /** The colour for Compose; the stand-in's colours are all hex values, none names a palette entry. */
    fun colorOrPalette(): Color = Color(toAndroid())
}
