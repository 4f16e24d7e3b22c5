/*
 * Reads and writes ImageFilterType values. COLOR_ENHANCED and PURE_GRAYSCALE map to the legacy
 * names "COLOR" and "PURE_GRAY" and back, and other constants pass through by name. Reading is
 * overridden completely rather than going through the base class's enum parsing.
 */
package io.gallero.sdk_wrapper.document.json_helpers

import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken

import io.gallero.sdk.process.ImageFilterType
import io.gallero.sdk_wrapper.json_helpers.SBGenericEnumTypeAdapter

internal class SBDLegacyImageFilterTypeAdapter<T : Any?>(enumClass: Class<in T>) :
    SBGenericEnumTypeAdapter<T>(enumClass) {

    // Legacy names "COLOR" and "PURE_GRAY" stand for COLOR_ENHANCED and PURE_GRAYSCALE
    override fun modifyEnumValueToWrite(value: T?): String? =
        when {
            value == ImageFilterType.COLOR_ENHANCED -> "COLOR"
            value == ImageFilterType.PURE_GRAYSCALE -> "PURE_GRAY"
            else -> value?.toString()
        }

    @Throws(java.io.IOException::class)
    override fun read(inReader: JsonReader?): T? {
        var enumValue : String? = inReader?.let { reader ->
            if (reader.peek() == JsonToken.NULL) {
                reader.skipValue()
                ""
            } else {
                reader.nextString()
            }
        }
        // A JSON null (read as an empty string), blank text or a missing reader all fall back to
        // NONE, so read never returns null.
        if (enumValue.isNullOrBlank()) {
            enumValue = ImageFilterType.NONE.name
        }
        @Suppress("UNCHECKED_CAST")
        return when {
            // The legacy names are checked before valueOf, which would throw
            // IllegalArgumentException for them; any other unknown name still throws there.
            enumValue == "COLOR" -> ImageFilterType.COLOR_ENHANCED as T
            enumValue == "PURE_GRAY" -> ImageFilterType.PURE_GRAYSCALE as T
            else -> ImageFilterType.valueOf(enumValue) as T
        }
    }
}
