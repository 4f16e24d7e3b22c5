/*
 * Gson asks this factory for every type it handles. Returning null leaves the type to Gson's
 * default handling, so only enums get these adapters.
 */
package io.gallero.sdk_wrapper.document.json_helpers

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken

import io.gallero.sdk.entity.Language
import io.gallero.sdk.process.ImageFilterType
import io.gallero.sdk_wrapper.json_helpers.SBGenericEnumTypeAdapter

/**
 * Gives every enum of the Document SDK its adapter: the legacy filter names for ImageFilterType,
 * language tags for Language, and constant names for the rest.
 */
class SBDGenericEnumTypeAdapterFactory : TypeAdapterFactory {

    override fun <T : Any?> create(gson: Gson?, type: TypeToken<T>?): TypeAdapter<T>? {
        // A null type token gets no adapter.
        val rawType = type?.rawType ?: return null
        return when {
            // The exact matches are tested before the general enum case, so these two types never
            // get the plain constant-name adapter.
            rawType == ImageFilterType::class.java -> SBDLegacyImageFilterTypeAdapter<T>(rawType)
            rawType == Language::class.java -> SBDOcrLanguageTypeAdapter<T>(rawType)
            rawType.isEnum -> SBGenericEnumTypeAdapter<T>(rawType)
            else -> null
        }
    }
}
