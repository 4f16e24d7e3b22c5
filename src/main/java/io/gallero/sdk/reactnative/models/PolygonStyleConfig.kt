/*
 * Holds polygon stroke and fill colors where null means use the companion default; equality and
 * hashing read through the getters, so defaults count as set values.
 */
package io.gallero.sdk.reactnative.models

import android.graphics.Color

internal class PolygonStyleConfig(
    strokeColor: Int? = null,
    fillColor: Int? = null
) {

    // Falls back to the default color while no color is set
    var strokeColor: Int? = strokeColor
        get() = field ?: DEFAULT_STROKE_COLOR

    var fillColor: Int? = fillColor
        get() = field ?: DEFAULT_FILL_COLOR

    /**
     * An unset color equals one set to the default, e.g. PolygonStyleConfig() ==
     * PolygonStyleConfig(strokeColor = DEFAULT_STROKE_COLOR).
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PolygonStyleConfig

        if (strokeColor != other.strokeColor) return false
        if (fillColor != other.fillColor) return false

        return true
    }

    /**
     * Uses the same getter values as equals, so equal configs hash alike.
     */
    override fun hashCode(): Int {
        var result = strokeColor ?: 0
        result = 31 * result + (fillColor ?: 0)
        return result
    }


    companion object {
        val DEFAULT_STROKE_COLOR = Color.parseColor("#CC00CFA6")
        val DEFAULT_FILL_COLOR = Color.parseColor("#3300CFA6")
    }
}
