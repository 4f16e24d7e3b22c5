// Stand-in for the Gallero SDK's text field wrapper: a document's text field seen as such.
package io.gallero.genericdocument.entity

import io.gallero.sdk.genericdocument.entity.Field

class TextFieldWrapper(val wrappedField: Field)
