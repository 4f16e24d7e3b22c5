// Stand-in for the Gallero SDK's legacy page storage: each page's images in a folder named by its id.
package io.gallero.sdk.persistence.page.legacy

import android.graphics.Bitmap
import android.net.Uri

import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.persistence.page.PageFileType

import java.io.File
import java.util.UUID

import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

class PageFileStorage internal constructor(private val pagesDirectory: File) {

    fun getImageURI(pageId: String, type: PageFileType): Uri =
        Uri.fromFile(File(File(pagesDirectory, pageId), "${type.name.lowercase()}.jpg"))

    fun getPreviewImageURI(pageId: String, type: PageFileType): Uri =
        Uri.fromFile(File(File(pagesDirectory, pageId), "${type.name.lowercase()}_preview.jpg"))

    /** Stores the image as the page's image of this type, with its preview (the longer side at most the preview size set up). */
    fun setImageForId(image: Bitmap, pageId: String, type: PageFileType) {
        write(image, getImageURI(pageId, type))
        val scale = min(1f, GalleroSDK.pageStorageSettings.previewTargetMax.toFloat() / max(image.width, image.height))
        val (width, height) = max(1, (image.width * scale).roundToInt()) to max(1, (image.height * scale).roundToInt())
        write(Bitmap.createScaledBitmap(image, width, height, true), getPreviewImageURI(pageId, type))
    }

    /** Stores the bitmap as a new page's original image and gives the page's id. */
    fun add(bitmap: Bitmap): String = UUID.randomUUID().toString().also { pageId ->
        write(bitmap, getImageURI(pageId, PageFileType.ORIGINAL))
    }

    /** Deletes the page's images; false when some file stays. */
    fun remove(pageId: String): Boolean = File(pagesDirectory, pageId).deleteRecursively()

    /** Deletes every stored page; false when some file stays. */
    fun removeAll(): Boolean = pagesDirectory.deleteRecursively()

    private fun write(image: Bitmap, uri: Uri) =
        File(uri.path!!).apply { parentFile?.mkdirs() }.outputStream().use { image.compress(Bitmap.CompressFormat.JPEG, 90, it) }
}
