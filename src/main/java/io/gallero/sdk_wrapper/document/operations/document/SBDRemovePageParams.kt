/*
 * Holds a document ID and a page ID; both have defaults, so Kotlin also generates a no-argument
 * constructor.
 */
package io.gallero.sdk_wrapper.document.operations.document

internal data class SBDRemovePageParams(
    val documentID: String = "",
    val pageID: String = ""
)
