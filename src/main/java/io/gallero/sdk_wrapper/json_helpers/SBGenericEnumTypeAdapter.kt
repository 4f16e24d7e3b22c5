/*
 * Gson calls write and read, and both go through open hooks. A subclass can therefore change how
 * values are spelled without touching the stream handling.
 */
package io.gallero.sdk_wrapper.json_helpers

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

import io.gallero.sdk_wrapper.exceptions.SBExceptions

import java.io.IOException

/**
 * Reads and writes an enum as its constant's name. Subclasses rename values on the way out
 * (modifyEnumValueToWrite) and on the way in (readNonEmptyEnumValue, or read itself).
 */
open class SBGenericEnumTypeAdapter<T : Any?>(private val enumClass: Class<in T>) : TypeAdapter<T>() {

    /**
     * An enum's toString is its constant name unless the enum overrides it. A null value gives a
     * null string, which JsonWriter writes as JSON null.
     */
    open fun modifyEnumValueToWrite(value: T?): String? = value?.toString()

    @Throws(IOException::class)
    override fun write(outWriter: JsonWriter?, value: T?) {
        outWriter?.value(modifyEnumValueToWrite(value))
    }

    /**
     * A JSON null and an empty string both read as null.
     */
    @Throws(IOException::class)
    override fun read(inReader: JsonReader?): T? {
        val enumValue = inReader?.let { reader ->
            if (reader.peek() == JsonToken.NULL) {
                // The null token must be consumed, or the reader stays on it and the next read
                // fails.
                reader.skipValue()
                null
            } else {
                // nextString also accepts a number token and returns its text.
                reader.nextString()
            }
        }
        return if (enumValue.isNullOrEmpty()) null else readNonEmptyEnumValue(enumValue)
    }

    /**
     * A name that is no constant of the enum throws SBWrapperTypeError.
     */
    open fun readNonEmptyEnumValue(enumValue: String): T {
        // Matching is by exact, case-sensitive name. For an enum with constants RED and BLUE,
        // "RED" returns RED and "red" throws.
        @Suppress("UNCHECKED_CAST")
        return enumClass.enumConstants?.firstOrNull { (it as Enum<*>).name == enumValue } as T?
            ?: throw SBExceptions.SBWrapperTypeError(enumValue)
    }
}
