// Stand-in for the Gallero SDK's legacy page storage: each page's images in a folder named by its id.
package io.gallero.sdk.persistence.page.legacy

import android.graphics.Bitmap
import android.net.Uri

import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.persistence.fileio.FileIOProcessor
import io.gallero.sdk.persistence.page.PageFileType
import io.gallero.sdk.process.scaledToFit

import java.io.File
import java.util.UUID

class PageFileStorage internal constructor(private val pagesDirectory: File) {

    /** The ids of the stored pages. */
    val storedPages: List<String>
        get() = pagesDirectory.listFiles { file -> file.isDirectory }?.map { it.name }?.sorted().orEmpty()

    fun getImageURI(pageId: String, type: PageFileType): Uri =
        Uri.fromFile(File(File(pagesDirectory, pageId), "${type.name.lowercase()}.jpg"))

    fun getPreviewImageURI(pageId: String, type: PageFileType): Uri =
        Uri.fromFile(File(File(pagesDirectory, pageId), "${type.name.lowercase()}_preview.jpg"))

    /** Stores the image as the original of a new page and gives the page's id. */
    fun add(image: Bitmap): String = UUID.randomUUID().toString().also { setImageForId(image, it, PageFileType.ORIGINAL) }

    /** Stores the image as the page's image of this type, with its preview. */
    fun setImageForId(image: Bitmap, pageId: String, type: PageFileType) =
        storePageImage(image, File(getImageURI(pageId, type).path!!), File(getPreviewImageURI(pageId, type).path!!))

    /** Deletes the page's images; false when there was no such page or some file stays. */
    fun remove(pageId: String): Boolean = File(pagesDirectory, pageId).let { it.isDirectory && it.deleteRecursively() }

    /** Deletes every stored page; false when some file stays. */
    fun removeAll(): Boolean = pagesDirectory.deleteRecursively()
}

/** Writes a page's image as a JPEG of quality 90 and, when asked, its preview (the longer side at most the preview size set up). */
internal fun storePageImage(image: Bitmap, file: File, previewFile: File?) {
    fun write(bitmap: Bitmap, to: File) = FileIOProcessor().writeImage(bitmap, Bitmap.CompressFormat.JPEG, 90, to)
    write(image, file)
    val previewMax = GalleroSDK.pageStorageSettings.previewTargetMax
    previewFile?.let { write(image.scaledToFit(previewMax, previewMax), it) }
}
