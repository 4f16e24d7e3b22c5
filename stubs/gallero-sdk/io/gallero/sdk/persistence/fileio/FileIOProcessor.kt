// Stand-in for the Gallero SDK's file reader and writer: plain files and Android's bitmap codecs.
package io.gallero.sdk.persistence.fileio

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri

import java.io.File

class FileIOProcessor internal constructor() {

    fun read(file: File): ByteArray = file.readBytes()

    /** The image of a file URI; null when it cannot be decoded. */
    fun readImage(uri: Uri, options: BitmapFactory.Options?): Bitmap? =
        uri.path?.let { BitmapFactory.decodeFile(it, options) }

    /** Writes the bitmap encoded in the format and quality given, creating the folder when needed. */
    fun writeImage(bitmap: Bitmap, format: Bitmap.CompressFormat, quality: Int, file: File) {
        file.parentFile?.mkdirs()
        file.outputStream().use { check(bitmap.compress(format, quality, it)) { "The image could not be encoded" } }
    }
}
