/*
 * Holds the inputs for creating a PDF: image URI strings, PDF settings, optional OCR settings and
 * an encryption flag. Reading imageUris turns the strings into file URIs. It copies any non-file
 * URI to a file through the content resolver and records that copy, so that deleteTmpImageFiles
 * can remove it later.
 */
package io.gallero.sdk_wrapper.document.operations.pdf

import android.content.ContentResolver
import android.net.Uri
import io.gallero.pdf.model.PdfConfiguration
import io.gallero.sdk_wrapper.SBWrapper
import io.gallero.sdk_wrapper.document.operations.configurations.SBDOcrConfiguration
import io.gallero.sdk_wrapper.extensions.contentToFile
import io.gallero.sdk_wrapper.extensions.toValidUriOrNull
import java.io.File

data class SBDCreatePdfArguments(
    private val imageFileUris: List<String> = emptyList(),
    val pdfConfiguration: PdfConfiguration = PdfConfiguration.default(),
    val ocrConfiguration: SBDOcrConfiguration? = null,
    val encryptedImageFiles: Boolean = false
) {

    /**
     * Marked transient so serialization skips it. Only copies made by reading imageUris land here.
     */
    @Transient
    private var deleteTmpImageFiles: MutableList<File> = mutableListOf()

    @delegate:Transient
    val imageUris: List<Uri> by lazy {
        imageFileUris.map {
            it.toValidUriOrNull()?.run {
                if (this.scheme.equals(ContentResolver.SCHEME_FILE)) {
                    this
                } else {
                    // Needs SBWrapper.application to be set, because the !! throws otherwise.
                    this.contentToFile(SBWrapper.application!!.contentResolver).let {
                        deleteTmpImageFiles.add(it)
                        Uri.fromFile(it)
                    }
                }
            }
        }.mapNotNull { it }
    }

    fun deleteTmpImageFiles() {
        if (deleteTmpImageFiles.isNotEmpty()) {
            // The list is not cleared, so a later call tries the same files again.
            try {
                deleteTmpImageFiles.forEach {
                    it.delete()
                }
            } catch (e: Exception) {
                // Failures while deleting temporary files are ignored
            }
        }
    }
}
