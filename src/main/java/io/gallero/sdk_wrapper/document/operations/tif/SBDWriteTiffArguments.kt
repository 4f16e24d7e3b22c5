/*
 * Holds the JSON arguments for building a TIFF from images, and lazily decodes their URIs into
 * bitmaps, in input order, the first time the generator asks for them.
 */
package io.gallero.sdk_wrapper.document.operations.tif

import android.graphics.Bitmap
import io.gallero.sdk.tiff.model.TiffGeneratorParameters
import io.gallero.sdk_wrapper.SBWrapper
import io.gallero.sdk_wrapper.document.extensions.toBitmapWithDecoding
import io.gallero.sdk_wrapper.exceptions.SBExceptions
import io.gallero.sdk_wrapper.extensions.toValidUriOrNull

data class SBDWriteTiffArguments(
    val imageFileUris: List<String> = emptyList(),
    val configuration: TiffGeneratorParameters = TiffGeneratorParameters.default()
) {

    /**
     * Marks the lazy delegate transient so Gson neither serializes nor fills it, and decoding
     * waits for first access.
     */
    @delegate:Transient
    val imageFileUrisAsBitmaps: Array<Bitmap> by lazy {
        if (imageFileUris.isEmpty())
            throw SBExceptions.SBWrapperBaseRuntimeException("Please send at least one imageFileUri.")

        val bitmaps = ArrayList<Bitmap>(imageFileUris.size)
        imageFileUris.forEach { imageFileUri: String ->
            val bitmap: Bitmap? = imageFileUri.toValidUriOrNull()
                ?.toBitmapWithDecoding(SBWrapper.application!!.contentResolver)
            // Any URI that fails to parse or decode aborts the whole list rather than being
            // skipped.
            if (bitmap != null)
                bitmaps.add(bitmap)
            else
                throw SBExceptions.SBWrapperUriParsingError()
        }

        bitmaps.toTypedArray()
    }

}
