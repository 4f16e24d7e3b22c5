/*
 * Holds text color, text container color and barcode overlay text format for a style; each null
 * falls back to a companion default, and equals and hashCode compare the resolved values.
 */
package io.gallero.sdk.reactnative.models

import android.graphics.Color
import io.gallero.sdk.barcode.ui.BarcodeOverlayTextFormat

internal class TextStyleConfig(
    textColor: Int? = null,
    textContainerColor: Int? = null,
    textFormat : BarcodeOverlayTextFormat? = null
) {

    // Each property falls back to its default while no value is set
    var textColor: Int? = textColor
        get() = field ?: DEFAULT_TEXT_COLOR

    var textContainerColor: Int? = textContainerColor
        get() = field ?: DEFAULT_TEXT_CONTAINER_COLOR

    var textFormat: BarcodeOverlayTextFormat? = textFormat
        get() = field ?: DEFAULT_TEXT_FORMAT

    /**
     * Compares through the getters, so TextStyleConfig() equals TextStyleConfig(textColor =
     * Color.BLACK).
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as TextStyleConfig

        if (textColor != other.textColor) return false
        if (textContainerColor != other.textContainerColor) return false
        if (textFormat != other.textFormat) return false

        return true
    }

    /**
     * Combines the three resolved values as (textColor * 31 + containerColor) * 31 + format hash,
     * matching what equals compares.
     */
    override fun hashCode(): Int {
        var result = textColor ?: 0
        result = 31 * result + (textContainerColor ?: 0)
        result = 31 * result + (textFormat?.hashCode() ?:0)
        return result
    }

    /**
     * Fallbacks read by the property getters whenever a field is null.
     */
    companion object {
        const val DEFAULT_TEXT_COLOR = Color.BLACK
        val DEFAULT_TEXT_CONTAINER_COLOR = Color.parseColor("#CC00CFA6")
        val DEFAULT_TEXT_FORMAT = BarcodeOverlayTextFormat.CODE_AND_TYPE
    }


}
