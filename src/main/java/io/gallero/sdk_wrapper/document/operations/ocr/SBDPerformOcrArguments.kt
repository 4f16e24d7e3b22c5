/*
 * Holds OCR request arguments that Gson parses: image URI strings, and an OCR configuration that
 * defaults to SBDOcrConfiguration(). The bitmaps are decoded lazily on first access.
 * @delegate:Transient keeps the lazy delegate out of Gson's handling.
 */
package io.gallero.sdk_wrapper.document.operations.ocr

import android.graphics.Bitmap
import io.gallero.sdk_wrapper.SBWrapper
import io.gallero.sdk_wrapper.document.extensions.toBitmapWithDecoding
import io.gallero.sdk_wrapper.document.operations.configurations.SBDOcrConfiguration
import io.gallero.sdk_wrapper.exceptions.SBExceptions
import io.gallero.sdk_wrapper.extensions.toValidUriOrNull

data class SBDPerformOcrArguments(
    private val imageFileUris: List<String> = emptyList(),
    val ocrConfiguration: SBDOcrConfiguration = SBDOcrConfiguration()
) {
    @delegate:Transient
    val imageFileUrisAsBitmaps: List<Bitmap> by lazy {
        val bitmaps = ArrayList<Bitmap>(imageFileUris.size)
        for (uriAsString in imageFileUris) {
            // If any URI does not parse, or any decode returns null, SBWrapperUriParsingError is
            // thrown and the whole list is abandoned.
            val uri = uriAsString.toValidUriOrNull() ?: throw SBExceptions.SBWrapperUriParsingError()
            val contentResolver = SBWrapper.application!!.contentResolver
            val bitmap = uri.toBitmapWithDecoding(contentResolver)
            if (bitmap != null) {
                bitmaps.add(bitmap)
            } else {
                throw SBExceptions.SBWrapperUriParsingError()
            }
        }
        bitmaps
    }
}
