/*
 * Carries the PDF extraction settings and resolves the PDF path to a File, remembering whether
 * that File should be deleted afterwards. Gson skips both @Transient members.
 */
package io.gallero.sdk_wrapper.operations.pdf_extraction

import android.content.ContentResolver
import android.graphics.Bitmap
import android.net.Uri
import androidx.core.net.toFile
import io.gallero.sdk_wrapper.SBWrapper
import io.gallero.sdk_wrapper.exceptions.SBExceptions
import io.gallero.sdk_wrapper.extensions.contentToFile
import io.gallero.sdk_wrapper.extensions.toValidUriOrNull
import java.io.File

data class SBWrapperExtractFromPdfArguments(
    private val pdfFilePath: String = "",
    val compressFormat: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG,
    val quality: Int = 90,
    val scaling: Float = 2.0f
) {

    @Transient
    private var deleteTmpPdfFile = false

    @delegate:Transient
    val pdfFile: File by lazy {
        val uri: Uri? = pdfFilePath.toValidUriOrNull()
        val file: File? = when {
            uri == null -> null
            // File URIs map to the existing file and are never deleted; other schemes go through
            // contentToFile and are flagged for deletion.
            uri.scheme == ContentResolver.SCHEME_FILE -> uri.toFile()
            else -> {
                deleteTmpPdfFile = true
                uri.contentToFile(SBWrapper.application!!.contentResolver)
            }
        }
        // The lambda throws, so an unparsable path raises SBWrapperUriParsingError.
        requireNotNull(file) { throw SBExceptions.SBWrapperUriParsingError() }
    }

    fun deleteTmpPdfFile() {
        if (deleteTmpPdfFile) try{ pdfFile.delete() } catch(ignore: Exception) {}
    }
}
