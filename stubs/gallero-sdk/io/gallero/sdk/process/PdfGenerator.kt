// Stand-in for the Gallero SDK's PDF generator: a page for each image, written with Apache PDFBox, with Tesseract's words as an invisible text layer when OCR is asked for.
package io.gallero.sdk.process

import android.net.Uri

import io.gallero.pdf.model.PdfConfiguration
import io.gallero.pdf.model.PdfConfiguration.PageDirection
import io.gallero.pdf.model.PdfConfiguration.PageFit
import io.gallero.pdf.model.PdfConfiguration.PageSize
import io.gallero.sdk.docprocessing.Document
import io.gallero.sdk.ocr.OcrEngine

import java.io.File
import java.util.UUID

import kotlin.math.max
import kotlin.math.min

import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.common.PDRectangle
import org.apache.pdfbox.pdmodel.font.PDType1Font
import org.apache.pdfbox.pdmodel.font.Standard14Fonts
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject
import org.apache.pdfbox.pdmodel.graphics.state.RenderingMode

/** PDFs made from image URIs go to [pdfDirectory]; the stand-in keeps no encrypted files, so encrypted image files read as any other. */
class PdfGenerator internal constructor(private val pdfDirectory: File, private val ocrEngine: OcrEngine) {

    private val font = PDType1Font(Standard14Fonts.FontName.HELVETICA)

    /** Writes the document images of the document's pages to the file of its pdfUri; false when it has no pages. */
    fun generateFromDocument(document: Document, configuration: PdfConfiguration): Boolean =
        write(document.pages.map { it.documentFileUri }, File(document.pdfUri.path!!), configuration, null)

    fun generateWithOcrFromDocument(document: Document, configuration: PdfConfiguration, ocrConfig: OcrEngine.OcrConfig): Boolean =
        write(document.pages.map { it.documentFileUri }, File(document.pdfUri.path!!), configuration, ocrConfig)

    /** A new PDF of the images of these file URIs; null when none is given. */
    fun generateFromUris(imageUris: Array<Uri>, encrypted: Boolean, configuration: PdfConfiguration): File? =
        newPdf().takeIf { write(imageUris.toList(), it, configuration, null) }

    fun generateWithOcrFromUris(
        imageUris: List<Uri>,
        encrypted: Boolean,
        configuration: PdfConfiguration,
        ocrConfig: OcrEngine.OcrConfig,
    ): File? = newPdf().takeIf { write(imageUris, it, configuration, ocrConfig) }

    private fun newPdf() = File(pdfDirectory, "${UUID.randomUUID()}.pdf")

    private fun write(images: List<Uri>, pdf: File, configuration: PdfConfiguration, ocrConfig: OcrEngine.OcrConfig?): Boolean {
        if (images.isEmpty()) return false
        ocrConfig?.let { ocrEngine.ocrConfig = it }
        PDDocument().use { document ->
            for (uri in images) {
                val file = File(uri.path!!)
                val image = PDImageXObject.createFromByteArray(document, file.readBytes(), file.name)
                val width = image.width.toFloat()
                val height = image.height.toFloat()
                val page = PDPage(pageBox(width, height, configuration)).also(document::addPage)
                val (pageWidth, pageHeight) = page.mediaBox.let { it.width to it.height }
                val (drawnWidth, drawnHeight) = when (configuration.pageFit) {
                    PageFit.FIT_IN -> min(pageWidth / width, pageHeight / height).let { width * it to height * it }
                    PageFit.FILL_IN -> max(pageWidth / width, pageHeight / height).let { width * it to height * it }
                    PageFit.STRETCH -> pageWidth to pageHeight
                    PageFit.NONE -> width to height
                }
                val x = (pageWidth - drawnWidth) / 2
                val y = (pageHeight - drawnHeight) / 2
                PDPageContentStream(document, page).use { content ->
                    content.drawImage(image, x, y, drawnWidth, drawnHeight)
                    if (ocrConfig != null) content.writeWords(image, x, y, drawnWidth / width, drawnHeight / height)
                }
            }
            pdf.parentFile?.mkdirs()
            document.save(pdf)
        }
        return true
    }

    /** The page's size, its sides swapped as its direction asks. */
    private fun pageBox(imageWidth: Float, imageHeight: Float, configuration: PdfConfiguration): PDRectangle {
        val size = when (configuration.pageSize) {
            PageSize.A3 -> PDRectangle.A3
            PageSize.A4 -> PDRectangle.A4
            PageSize.A5 -> PDRectangle.A5
            PageSize.LETTER -> PDRectangle.LETTER
            PageSize.LEGAL -> PDRectangle.LEGAL
            PageSize.FROM_IMAGE -> PDRectangle(imageWidth, imageHeight)
        }
        val landscape = when (configuration.pageDirection) {
            PageDirection.PORTRAIT -> false
            PageDirection.LANDSCAPE -> true
            PageDirection.AUTO -> imageWidth > imageHeight
        }
        val long = max(size.width, size.height)
        val short = min(size.width, size.height)
        return if (landscape) PDRectangle(long, short) else PDRectangle(short, long)
    }

    /** Each word Tesseract reads on the image, invisible, over its place on the image drawn at ([x], [y]) with these scales. */
    private fun PDPageContentStream.writeWords(image: PDImageXObject, x: Float, y: Float, scaleX: Float, scaleY: Float) {
        for (word in ocrEngine.recognizeWords(image.image)) {
            // Words the font cannot encode are left out.
            val text = word.text.trim().takeIf { it.isNotEmpty() && runCatching { font.encode(it) }.isSuccess } ?: continue
            val box = word.boundingBox
            beginText()
            setFont(font, box.height * scaleY)
            setRenderingMode(RenderingMode.NEITHER)
            newLineAtOffset(x + box.x * scaleX, y + (image.height - box.y - box.height) * scaleY)
            showText(text)
            endText()
        }
    }
}
