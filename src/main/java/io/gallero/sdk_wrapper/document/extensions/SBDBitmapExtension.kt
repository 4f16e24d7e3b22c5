package io.gallero.sdk_wrapper.document.extensions

import android.graphics.Bitmap
import android.net.Uri

import io.gallero.sdk.configuration.json.JsonStorageImageFormat
import io.gallero.sdk_wrapper.document.SBDWrapper

import java.io.File
import java.util.UUID

/**
 * Stores the bitmap to a file. Uses the storage image format and quality configured in SBDWrapper.
 */
fun Bitmap.storeAsFile(destinationDirectory: File) = this.storeAsFile(
    destinationDirectory,
    compressFormat = when (SBDWrapper.storageImageFormat) {
        // The when covers every JsonStorageImageFormat value, so a new value will not compile
        // until it is mapped here.
        JsonStorageImageFormat.JPG -> Bitmap.CompressFormat.JPEG
        JsonStorageImageFormat.PNG -> Bitmap.CompressFormat.PNG
    },
    quality = SBDWrapper.storageImageQuality
)

/**
 * Stores the bitmap to a file.
 */
fun Bitmap.storeAsFile(destinationDirectory: File, compressFormat: Bitmap.CompressFormat, quality: Int): Uri {
    // The random UUID name keeps repeated stores in one directory from overwriting each other. The
    // extension is the lowercased enum name, so JPEG gives "<uuid>.jpeg", not ".jpg".
    val destinationFile = File(
        destinationDirectory,
        "${UUID.randomUUID()}.${compressFormat.toString().lowercase()}"
    )

    SBDWrapper.fileIOProcessor.writeImage(
        this,
        compressFormat,
        quality,
        destinationFile
    )
    return Uri.fromFile(destinationFile)
}
