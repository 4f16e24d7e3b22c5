/*
 * Turns Uris into files, bitmaps and tagged strings. contentToFile copies a content Uri into a new
 * UUID-named file in the temp directory. toBitmap decodes an image as mutable through ImageDecoder
 * on API 28 and up; below that it uses MediaStore with EXIF rotation and a 4096-pixel cap.
 * withHash appends a digest of a file's length and a 32 KB sample.
 */
package io.gallero.sdk_wrapper.extensions

import android.content.ContentResolver
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.webkit.MimeTypeMap

import androidx.core.net.toFile

import io.gallero.sdk.util.log.LoggerProvider
import io.gallero.sdk_wrapper.SBWrapper
import io.gallero.sdk_wrapper.exceptions.SBExceptions
import io.gallero.sdk_wrapper.utils.SBStorageUtils

import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.io.RandomAccessFile
import java.math.BigInteger
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.util.UUID

fun Uri.contentToFile(contentResolver: ContentResolver): File {

    /**
     * Only handle content URIs
     */
    if (scheme != ContentResolver.SCHEME_CONTENT) {
        throw SBExceptions.SBWrapperBaseRuntimeException("Uri lacks 'content' scheme: $this")
    }

    // Declared outside try so the finally block can close whichever streams were opened, even when
    // a later step throws.
    var input: InputStream? = null
    var output: OutputStream? = null

    return try {
        // When the resolver returns a null stream, this throws SBWrapperFileProcessError naming
        // the Uri path.
        input = contentResolver.openInputStream(this)
            ?: throw SBExceptions.SBWrapperFileProcessError(path)
        // An unknown MIME type gives a null extension, and the file is then named by the UUID
        // alone. For example, image/jpeg gives <uuid>.jpg.
        val fileExtension = MimeTypeMap.getSingleton()
            .getExtensionFromMimeType(contentResolver.getType(this))
        val outputFile =
            File(SBStorageUtils.tmpFilesDirectory, "${UUID.randomUUID()}${fileExtension?.let { ".$it" } ?: ""}")
        output = FileOutputStream(
            outputFile
        )

        val buffer = ByteArray(4 * 1024)
        var read: Int

        // read returns -1 at end of stream, so copying stops at the first non-positive count.
        while (input.read(buffer).also { read = it } > 0) {
            output.write(buffer, 0, read)
        }

        output.flush()

        outputFile
    } finally {
        input?.close()
        output?.close()
    }
}


internal fun Uri.toBitmap(contentResolver: ContentResolver): Bitmap {
    val bitmap: Bitmap
    // ImageDecoder exists only from API 28 (P). Older devices take the MediaStore path, which
    // handles rotation and size itself.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
        bitmap = loadScaledBitmap(contentResolver, this)
    } else {
        val source =
            ImageDecoder.createSource(contentResolver, this);
        bitmap =
            ImageDecoder.decodeBitmap(source, ::allowMutableDecoding)
    }

    return bitmap
}

/**
 * Returns the Uri with a minihash query parameter. If anything fails, it returns the plain Uri
 * string instead, for example when toFile rejects a non-file Uri.
 */
internal fun Uri.withHash(): String {
    try {
        val inputFile = this.toFile()

        val messageDigest = MessageDigest.getInstance("MD5")
        val longBuffer: ByteBuffer = ByteBuffer.allocate(Long.SIZE_BYTES)
        val inputFileLength = inputFile.length()
        // The 8-byte file length is hashed first, so files whose sampled bytes match but whose
        // sizes differ get different digests.
        longBuffer.putLong(inputFileLength)
        messageDigest.update(longBuffer.array())
        RandomAccessFile(inputFile, "r").use { file ->
            val miniSize = 32 * 1024
            val block = ByteArray(miniSize)
            /*
                Read 32KB from the middle of the file.
                If the file is too small, it is read from the start instead.
             */
            if (inputFileLength > miniSize) {
                // Centres the sample. For example, a 100000-byte file seeks to (100000 - 32768) /
                // 2 = 33616.
                file.seek((inputFileLength - miniSize) / 2)
            }
            // When a file is shorter than 32 KB, the rest of block stays zero, yet the whole
            // buffer is still hashed.
            file.read(block)
            messageDigest.update(block)
        }
        // Signum 1 keeps the value positive. toString(16) drops leading zeros, so the hex string
        // can be shorter than 32 characters.
        val bigInteger = BigInteger(1, messageDigest.digest())
        val fileDigest = bigInteger.toString(16)
        return buildUpon()
            .appendQueryParameter(
                "minihash",
                fileDigest
            )
            .build()
            .toString()
    } catch (e: Exception) {
        LoggerProvider.getLogger()
            .e(SBWrapper.loggerTag, e.message ?: "Error while hashing the URI")
        return toString()
    }
}


/**
 * Used as the header listener for decodeBitmap. Requiring mutability makes the returned bitmap
 * modifiable.
 */
private fun allowMutableDecoding(
    decoder: ImageDecoder,
    info: ImageDecoder.ImageInfo,
    source: ImageDecoder.Source
) {
    /**
     * Decode into a mutable bitmap
     */
    decoder.isMutableRequired = true

}

private fun loadScaledBitmap(contentResolver: ContentResolver, imageUri: Uri): Bitmap {

    //get orientation
    val orientation =
        contentResolver.openInputStream(imageUri)
            ?.use {
                val exif = ExifInterface(it);
                val orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED
                );
                exifOrientationToDegrees(orientation)
            } ?: 0

    var srcBitmap = MediaStore.Images.Media.getBitmap(contentResolver, imageUri)

    //Scaling and rotating bitmap
    if (orientation != 0 || srcBitmap.width > 4096 || srcBitmap.height > 4096) {
        val matrix = Matrix();
        if (orientation != 0) {
            matrix.setRotate(
                orientation.toFloat(),
                srcBitmap.width / 2f,
                srcBitmap.height / 2f
            )
        }
        if (srcBitmap.width > 4096 || srcBitmap.height > 4096) {
            val longer =
                if (srcBitmap.width > srcBitmap.height) srcBitmap.width else srcBitmap.height;
            // Fits the longer side to 4096. For example, 8000x6000 gives a scale of 0.512 and a
            // 4096x3072 result.
            val scale = (4096.toFloat() / longer);
            matrix.postScale(scale, scale);
        }
        // filter false means the scaling uses no filtering.
        srcBitmap = Bitmap.createBitmap(
            srcBitmap,
            0,
            0,
            srcBitmap.width,
            srcBitmap.height,
            matrix,
            false
        );
    }
    return srcBitmap
}

private fun exifOrientationToDegrees(exifOrientation: Int): Int {
    // Flipped, transposed and undefined EXIF values all map to 0, so mirroring is never applied.
    return when (exifOrientation) {
        ExifInterface.ORIENTATION_ROTATE_90 -> 90
        ExifInterface.ORIENTATION_ROTATE_180 -> 180
        ExifInterface.ORIENTATION_ROTATE_270 -> 270
        else -> 0
    }
}
