/*
 * Carries the URI string of the PDF file that was created.
 */
package io.gallero.sdk_wrapper.document.operations.pdf

data class SBDCreatePdfResult(
    val pdfFileUri: String
) {
}
