package io.gallero.sdk_wrapper.document.operations.pdf

import io.gallero.pdf.model.PdfConfiguration
import io.gallero.sdk_wrapper.document.operations.configurations.SBDOcrConfiguration

/**
 * Parameters for generating a PDF from a document.
 *
 * Parameters:
 * - documentID: The ID of the document.
 * - pdfConfiguration: The PDF configuration object.
 * - ocrConfiguration: The optional OCR configuration.
 */
data class SBDPdfFromDocumentParams(
    val documentID: String = "",
    val pdfConfiguration: PdfConfiguration = PdfConfiguration.default(),
    val ocrConfiguration: SBDOcrConfiguration? = null
)
