// Stand-in for the Gallero SDK's file reader and writer: reads images with Android's BitmapFactory (the images' issue completes it).
package io.gallero.sdk.persistence.fileio

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri

class FileIOProcessor internal constructor() {

    /** The image of a file URI, or null where it cannot be decoded. */
    fun readImage(uri: Uri, options: BitmapFactory.Options?): Bitmap? = BitmapFactory.decodeFile(uri.path, options)
}
