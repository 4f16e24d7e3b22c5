package io.gallero.sdk_wrapper.document.operations.document

/**
 * Result payload telling whether a document is stored.
 */
internal data class SBDDocumentExistsResult(
    val exists: Boolean
)
