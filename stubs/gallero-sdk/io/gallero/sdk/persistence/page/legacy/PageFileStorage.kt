// Stand-in for the Gallero SDK's legacy page storage: each page's images in a folder named by its id.
package io.gallero.sdk.persistence.page.legacy

import android.graphics.Bitmap
import android.net.Uri

import io.gallero.sdk.persistence.page.PageFileType

import java.io.File
import java.util.UUID

class PageFileStorage internal constructor(private val pagesDirectory: File) {

    fun getImageURI(pageId: String, type: PageFileType): Uri =
        Uri.fromFile(File(File(pagesDirectory, pageId), "${type.name.lowercase()}.jpg"))

    fun getPreviewImageURI(pageId: String, type: PageFileType): Uri =
        Uri.fromFile(File(File(pagesDirectory, pageId), "${type.name.lowercase()}_preview.jpg"))

    /** Stores the bitmap as a new page's original image and gives the page's id. */
    fun add(bitmap: Bitmap): String = UUID.randomUUID().toString().also { pageId ->
        val file = File(getImageURI(pageId, PageFileType.ORIGINAL).path!!)
        file.parentFile!!.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
    }

    /** Deletes the page's images; false when some file stays. */
    fun remove(pageId: String): Boolean = File(pagesDirectory, pageId).deleteRecursively()

    /** Deletes every stored page; false when some file stays. */
    fun removeAll(): Boolean = pagesDirectory.deleteRecursively()
}
