/*
 * Names how GS1 barcode content is returned, round-tripping through JSON as the constant's exact
 * name.
 */
package io.gallero.sdk.barcode

/**
 * How the content of a GS1 barcode is given back. JSON carries the constant's name.
 */
enum class Gs1Handling {
    PARSE;

    fun toJson(): String = name

    companion object {
        /**
         * valueOf throws IllegalArgumentException for any string that names no constant, including
         * one that differs only in case.
         */
        @JvmStatic
        fun fromJson(value: String): Gs1Handling = valueOf(value)
    }
}
