/*
 * Checks SBDPdf: a PDF built from images or from a stored document has one page per image, in the
 * configured size and orientation with the image fitted, and an OCR configuration adds text that
 * can be read back. pdf loads the file a call reports with PDFBox, and sizes lists each page's
 * media box in points.
 */
package io.gallero.sdk_wrapper.document.operations.pdf

import com.dravovex.app.host.documentPng
import com.dravovex.app.host.fileAt
import com.dravovex.app.host.renderText
import io.gallero.sdk_wrapper.document.operations.document.SBDDocument
import io.gallero.sdk_wrapper.initializeWrapper
import io.gallero.sdk_wrapper.interfaces.SBResultDelegate
import io.gallero.sdk_wrapper.resolve
import org.apache.pdfbox.Loader
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.rendering.PDFRenderer
import org.apache.pdfbox.text.PDFTextStripper
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SBDPdfTest {
  private fun pdf(call: (SBResultDelegate) -> Unit): PDDocument =
    Loader.loadPDF(fileAt((resolve(call) as JSONObject).getString("pdfFileUri")))

  private fun PDDocument.sizes() = pages.map { it.mediaBox.width to it.mediaBox.height }

  @Test
  fun aPdfHasAPageForEachImageOfTheConfiguredSizeDirectionAndFitWithTheWordsReadWhenAsked() {
    initializeWrapper()
    val images = JSONArray(listOf(documentPng("one.png"), documentPng("two.png")))
    // US Letter in portrait is 612 x 792 points.
    val letter = JSONObject().put("pageSize", "LETTER").put("pageDirection", "PORTRAIT")
    pdf { SBDPdf.create(JSONObject().put("imageFileUris", images).put("pdfConfiguration", letter), it) }.use { pdf ->
      assertEquals(listOf(612f to 792f, 612f to 792f), pdf.sizes())
      // The 40 x 30 image fits the page's width: the page is white above it, the image's border dark at its left.
      val page = PDFRenderer(pdf).renderImage(0, 0.1f)
      // Rendered at scale 0.1 the page is about 61 x 79 pixels, and the 40 x 30 image fitted to
      // that width is shorter than the page, so it is white near the top.
      assertEquals(0xFFFFFF, page.getRGB(30, 2) and 0xFFFFFF)
      // The low blue byte at the left edge lies on the image's dark border.
      assertTrue(page.getRGB(1, 40) and 0xFF < 60)
    }

    // A stored document without detection, whose pages keep the full images.
    val document = resolve { SBDDocument.create(JSONObject().put("imageFileUris", images).put("documentDetection", false), it) }
    // The default: A4, turned as the image is.
    pdf { SBDPdf.createFromDocument(JSONObject().put("documentID", (document as JSONObject).getString("uuid")), it) }.use { pdf ->
      assertEquals(listOf(841.8898f to 595.27563f, 841.8898f to 595.27563f), pdf.sizes())
    }

    val text = renderText("text.png", "HELLO WORLD")
    val ocr = JSONObject().put("engineMode", "TESSERACT").put("languages", JSONArray().put("eng"))
    // With an OCR configuration the PDF carries the recognized words as text, which
    // PDFTextStripper reads back.
    pdf { SBDPdf.create(JSONObject().put("imageFileUris", JSONArray().put(text)).put("ocrConfiguration", ocr), it) }.use { pdf ->
      assertEquals("HELLO WORLD", PDFTextStripper().getText(pdf).trim())
    }
  }
}
