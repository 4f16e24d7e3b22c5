/*
 * Wraps the list of stored document IDs returned as a result.
 */
package io.gallero.sdk_wrapper.document.operations.document

internal data class SBDStoredDocumentIDsResult(
    val documentIDs: List<String>
)
