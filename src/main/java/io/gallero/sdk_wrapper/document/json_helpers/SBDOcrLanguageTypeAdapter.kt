/*
 * Maps OCR Language values to a language tag string and back, and throws SBWrapperTypeError for
 * tags it cannot resolve.
 */
package io.gallero.sdk_wrapper.document.json_helpers

import io.gallero.sdk.entity.Language
import io.gallero.sdk_wrapper.exceptions.SBExceptions
import io.gallero.sdk_wrapper.json_helpers.SBGenericEnumTypeAdapter

internal class SBDOcrLanguageTypeAdapter<T : Any?>(enumClass: Class<in T>) :
    SBGenericEnumTypeAdapter<T>(enumClass) {

    /**
     * Writes the first entry of languageTags, or ocrBlobLanguageTag when that list is empty; a
     * value that is not a Language writes null.
     */
    override fun modifyEnumValueToWrite(value: T?): String? =
        (value as? Language)?.let { language ->
            language.languageTags.firstOrNull()
                ?: language.ocrBlobLanguageTag
        }

    override fun readNonEmptyEnumValue(enumValue: String): T =
        Language.languageByLanguageTag(enumValue)?.let {
            @Suppress("UNCHECKED_CAST")
            it as T
        } ?: throw SBExceptions.SBWrapperTypeError(enumValue)
}
