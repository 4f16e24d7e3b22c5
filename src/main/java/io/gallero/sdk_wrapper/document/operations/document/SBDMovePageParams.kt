/*
 * Holds a document ID and two indices, from and to; every field has a default, so Kotlin also
 * generates a no-argument constructor.
 */
package io.gallero.sdk_wrapper.document.operations.document

internal data class SBDMovePageParams(
    val documentID: String = "",
    val fromIndex: Int = 0,
    val toIndex: Int = 0
)
