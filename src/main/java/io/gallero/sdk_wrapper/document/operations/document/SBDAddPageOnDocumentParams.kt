package io.gallero.sdk_wrapper.document.operations.document

import android.graphics.Bitmap
import io.gallero.sdk.imagefilters.ParametricFilter

/**
 * All fields have defaults, so Kotlin also generates a no-argument constructor. Without an index
 * the page is appended.
 */
internal data class SBDAddPageOnDocumentParams(
    val documentID: String = "",
    val imageFileUri: String = "",
    val index: Int? = null,
    val documentDetection: Boolean = false,
    val filters: List<ParametricFilter>? = null
) {
    /** Decoded on first read, once. */
    @delegate:Transient
    val imageFileUriAsBitmap: Bitmap by lazy { imageFileUri.toBitmapOrThrow() }
}
