// Stand-in for the Gallero SDK's document page: a page's images in its folder (the documents' issue completes it).
package io.gallero.sdk.docprocessing

import android.net.Uri

import java.io.File

class Page internal constructor(val uuid: String, private val directory: File) {

    val originalFileUri: Uri
        get() = Uri.fromFile(File(directory, "original.jpg"))

    val documentPreviewFileUri: Uri
        get() = Uri.fromFile(File(directory, "document_preview.jpg"))
}
