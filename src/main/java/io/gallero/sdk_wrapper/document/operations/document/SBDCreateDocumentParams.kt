package io.gallero.sdk_wrapper.document.operations.document

import android.graphics.Bitmap
import io.gallero.sdk.imagefilters.ParametricFilter
import io.gallero.sdk_wrapper.SBWrapper
import io.gallero.sdk_wrapper.document.extensions.toBitmapWithDecoding
import io.gallero.sdk_wrapper.exceptions.SBExceptions
import io.gallero.sdk_wrapper.extensions.toValidUriOrNull

/**
 * All fields have defaults, so Kotlin also generates a no-argument constructor. A size limit of 0
 * sets none.
 */
internal data class SBDCreateDocumentParams(
    val imageFileUris: List<String> = emptyList(),
    val documentDetection: Boolean = false,
    val filters: List<ParametricFilter>? = null,
    val documentImageSizeLimit: Int = 0
) {
    /** Decoded on first read, once; an invalid URI throws SBWrapperUriParsingError. */
    @delegate:Transient
    val imageFileUrisAsBitmaps: List<Bitmap> by lazy { imageFileUris.map { it.toBitmapOrThrow() } }
}

/** The image at this URI; an invalid URI throws SBWrapperUriParsingError. */
internal fun String.toBitmapOrThrow(): Bitmap =
    (toValidUriOrNull() ?: throw SBExceptions.SBWrapperUriParsingError(uri = this))
        .toBitmapWithDecoding(SBWrapper.application!!.contentResolver)
