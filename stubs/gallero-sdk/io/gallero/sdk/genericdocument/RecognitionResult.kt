// Stand-in for the Gallero SDK's recognizers' results: the document a recognizer found on an image.
package io.gallero.sdk.genericdocument

import io.gallero.sdk.genericdocument.entity.Field
import io.gallero.sdk.genericdocument.entity.GenericDocument

import org.json.JSONObject

open class RecognitionResult internal constructor(val document: GenericDocument) : AutoCloseable {

    fun toJson(): JSONObject = JSONObject().put("document", document.toJson())

    /** Holds nothing but the document, so closing frees nothing. */
    override fun close() = Unit

    internal companion object {
        /** The document of [type] with [fields]; none when no field was found. */
        fun of(type: String, fields: List<Field>): RecognitionResult? =
            if (fields.isEmpty()) null else RecognitionResult(GenericDocument(type, fields))
    }
}
