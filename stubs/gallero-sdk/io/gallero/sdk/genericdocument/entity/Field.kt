// Stand-in for the Gallero SDK's document field: its type, the text read, and whether a check digit verifies it.
package io.gallero.sdk.genericdocument.entity

import org.json.JSONObject

class Field(
    val type: String,
    val value: String,
    val validationStatus: ValidationStatus = ValidationStatus.NONE,
) {

    /** NONE: the field has no check digit. */
    enum class ValidationStatus { NONE, VALID, INVALID }

    fun toJson(): JSONObject =
        JSONObject().put("type", type).put("value", value).put("validationStatus", validationStatus.name)
}
