// Stand-in for the Gallero SDK's legacy page storage: each page's images in a folder named by its id.
package io.gallero.sdk.persistence.page.legacy

import android.net.Uri

import io.gallero.sdk.persistence.page.PageFileType

import java.io.File

class PageFileStorage internal constructor(private val pagesDirectory: File) {

    fun getImageURI(pageId: String, type: PageFileType): Uri =
        Uri.fromFile(File(File(pagesDirectory, pageId), "${type.name.lowercase()}.jpg"))

    fun getPreviewImageURI(pageId: String, type: PageFileType): Uri =
        Uri.fromFile(File(File(pagesDirectory, pageId), "${type.name.lowercase()}_preview.jpg"))

    /** Deletes every stored page; false when some file stays. */
    fun removeAll(): Boolean = pagesDirectory.deleteRecursively()
}
