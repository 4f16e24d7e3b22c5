@file:JvmName("FieldWrappers")

package io.gallero.sdk.sdkcoredocumentdata

import io.gallero.genericdocument.entity.TextFieldWrapper
import io.gallero.sdk.genericdocument.entity.Field

fun wrapTextField(field: Field?, wrappedField: Field): TextFieldWrapper {
    // Throws a NullPointerException when field is null
    field!!
    // Only wrappedField is wrapped; field serves solely as a non-null check.
    return TextFieldWrapper(wrappedField)
}
