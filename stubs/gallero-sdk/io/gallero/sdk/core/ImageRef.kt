// Stand-in for the Gallero SDK's image ref: a handle, by UUID, to a decoded image kept in memory (or hibernated to a file) while references to it remain.
package io.gallero.sdk.core

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import io.gallero.sdk.common.ByteArrayJson
import io.gallero.sdk.persistence.fileio.FileIOProcessor

import org.json.JSONObject

import java.io.ByteArrayOutputStream
import java.io.File
import java.util.UUID

/**
 * A handle on the live image ref [uniqueId]; an id no live ref has throws NoSuchElementException. With [retain]
 * the handle holds a reference of its own until it is closed.
 */
class ImageRef(val uniqueId: UUID, retain: Boolean) : AutoCloseable {

    /** Not part of the ref's JSON. */
    @Transient
    private var retained = retain

    init {
        synchronized(images) { stored(uniqueId).also { if (retain) it.references++ } }
    }

    /** Takes a reference for the id, which outlives this handle, and gives the id as text. */
    fun serialize(): String = acquireSerializedReference(uniqueId)

    /** Frees the pixels; the ref stays live, without an image. */
    fun clear() = synchronized(images) { stored(uniqueId).clear() }

    /** A new ref holding a copy of the image, through a handle that retains it; null when there is no image. */
    fun clone(): ImageRef? = synchronized(images) { stored(uniqueId).bitmap() }?.let { register(it.copy(Bitmap.Config.ARGB_8888, false)) }

    fun encodeImage(options: EncodeImageOptions): ByteArray = ByteArrayOutputStream().also {
        check(image().compress(options.format, options.quality, it)) { "The image could not be encoded" }
    }.toByteArray()

    /** Writes the image to the file at [path] and gives the path back. */
    fun saveImage(path: String, options: SaveImageOptions): String {
        FileIOProcessor().writeImage(image(), options.format, options.quality, File(path))
        return path
    }

    /** A copy of the image; null when there is none. */
    fun toBitmap(): Bitmap? = synchronized(images) { stored(uniqueId).bitmap() }?.copy(Bitmap.Config.ARGB_8888, true)

    /** Writes the pixels to a file and frees them from memory; they are read back when next needed. */
    fun hibernate() = synchronized(images) { stored(uniqueId).hibernate() }

    /** The size of the image; null once it is cleared. */
    fun info(): Info? = synchronized(images) { stored(uniqueId).info() }

    /** Gives back this handle's reference. */
    override fun close() {
        if (retained) {
            retained = false
            synchronized(images) { release(uniqueId) }
        }
    }

    private fun image(): Bitmap = synchronized(images) { stored(uniqueId).bitmap() }
        ?: throw IllegalStateException("The image ref $uniqueId holds no image")

    class Info(val width: Int, val height: Int) {
        fun toJson(): JSONObject = JSONObject().put("width", width).put("height", height)
    }

    /** A live ref's image: in memory, in its hibernation file, or none once cleared. */
    private class StoredImage(private var bitmap: Bitmap?) {
        val width = bitmap!!.width
        val height = bitmap!!.height
        var references = 0
        private var hibernationFile: File? = null

        fun bitmap(): Bitmap? {
            hibernationFile?.let {
                bitmap = BitmapFactory.decodeFile(it.path)
                it.delete()
                hibernationFile = null
            }
            return bitmap
        }

        fun hibernate() {
            val image = bitmap ?: return
            hibernationFile = File.createTempFile("imageref-", ".png").also {
                FileIOProcessor().writeImage(image, Bitmap.CompressFormat.PNG, 100, it)
            }
            bitmap = null
        }

        fun clear() {
            bitmap = null
            hibernationFile?.delete()
            hibernationFile = null
        }

        fun info(): Info? = if (bitmap == null && hibernationFile == null) null else Info(width, height)

        fun profile(uniqueId: UUID) = ImageRefProfiler.Entry(
            uniqueId, width, height, references,
            if (hibernationFile != null) "HIBERNATED" else if (bitmap != null) "IN_MEMORY" else "CLEARED",
        )
    }

    companion object {
        private val images = HashMap<UUID, StoredImage>()

        private fun stored(uniqueId: UUID): StoredImage =
            images[uniqueId] ?: throw NoSuchElementException("No image ref has the uniqueId $uniqueId")

        /** A new live ref for the image, through a handle that retains it. */
        private fun register(bitmap: Bitmap): ImageRef {
            val uniqueId = UUID.randomUUID()
            synchronized(images) { images[uniqueId] = StoredImage(bitmap) }
            return ImageRef(uniqueId, true)
        }

        /** Frees the image once no reference remains; true when it did. */
        private fun release(uniqueId: UUID): Boolean {
            val image = images[uniqueId] ?: return false
            if (--image.references > 0) return false
            image.clear()
            images.remove(uniqueId)
            return true
        }

        /** A new live ref holding a copy of [bitmap], through a handle that retains it. */
        @JvmStatic
        fun fromBitmap(bitmap: Bitmap): ImageRef = register(bitmap.copy(Bitmap.Config.ARGB_8888, false))

        /** A handle, retaining it until closed, on the live ref a serialized reference names. */
        @JvmStatic
        fun fromSerializedReference(uniqueId: UUID): ImageRef = ImageRef(uniqueId, true)

        /** Null when the file cannot be decoded. */
        @JvmStatic
        fun fromPath(path: String, options: PathImageLoadOptions): ImageRef? =
            BitmapFactory.decodeFile(path)?.let(::register)

        /** Null when the bytes cannot be decoded. */
        @JvmStatic
        fun fromEncodedBuffer(buffer: ByteArrayJson, options: BufferImageLoadOptions): ImageRef? =
            BitmapFactory.decodeByteArray(buffer.bytes, 0, buffer.bytes.size)?.let(::register)

        /** The serialized reference the caller holds becomes the live ref's own: gives its id. */
        @JvmStatic
        fun upgradeSerializedReference(uniqueId: UUID): String = synchronized(images) { stored(uniqueId) }.let { uniqueId.toString() }

        @JvmStatic
        fun acquireSerializedReference(uniqueId: UUID): String =
            synchronized(images) { stored(uniqueId).references++ }.let { uniqueId.toString() }

        /** Gives back one reference to the ref; true when that freed its image. */
        @JvmStatic
        fun releaseStrongReference(uniqueId: UUID): Boolean = synchronized(images) { stored(uniqueId); release(uniqueId) }

        @JvmStatic
        fun releaseAllImages() = synchronized(images) {
            images.values.forEach { it.clear() }
            images.clear()
        }

        internal fun profile(): List<ImageRefProfiler.Entry> =
            synchronized(images) { images.map { (uniqueId, image) -> image.profile(uniqueId) } }
    }
}
