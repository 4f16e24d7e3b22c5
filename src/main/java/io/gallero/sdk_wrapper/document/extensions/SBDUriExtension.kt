package io.gallero.sdk_wrapper.document.extensions

import android.content.ContentResolver
import android.graphics.Bitmap
import android.net.Uri

import io.gallero.sdk_wrapper.document.SBDWrapper
import io.gallero.sdk_wrapper.extensions.toBitmap

/** Converts the URI to a Bitmap and provides different decoding methods. */
fun Uri.toBitmapWithDecoding(contentResolver: ContentResolver): Bitmap = try {
    // First try decoding from file URL/content URL using the contentResolver.
    this.toBitmap(contentResolver = contentResolver)
} catch (e: Exception) {

    // 2: in case of file URL, another possibility is to use the GalleroSdk:
    if (this.scheme == "file") {
        // Only used for file URIs. If readImage returns null, the first decoding exception is
        // rethrown, so callers always see the original failure.
        SBDWrapper.fileIOProcessor.readImage(this, null) ?: throw e
    } else {
        throw e
    }
}
