/*
 * Builds a PDF from two images with page size FROM_IMAGE, so each page takes its image's size. It
 * then checks SBDExtractFromPdf and SBDDocument.createFromPDF against that PDF: pages rendered as
 * legacy pages at a scale, embedded images written out in the requested format, and a document
 * made from the PDF's images.
 */
package io.gallero.sdk_wrapper.document.operations.pdf_extraction

import com.dravovex.app.host.documentPng
import com.dravovex.app.host.sizeAt
import io.gallero.sdk_wrapper.document.operations.document.SBDDocument
import io.gallero.sdk_wrapper.document.operations.pdf.SBDPdf
import io.gallero.sdk_wrapper.initializeWrapper
import io.gallero.sdk_wrapper.objects
import io.gallero.sdk_wrapper.resolve
import io.gallero.sdk_wrapper.settle
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SBDExtractFromPdfTest {
  /**
   * Sizes of the images named by key on each page of the result.
   */
  private fun sizes(pages: JSONObject, key: String) = pages.getJSONArray("pages").objects().map { sizeAt(it.getString(key)) }

  @Test
  fun pagesAreRenderedAtTheScaleAndTheEmbeddedImagesWrittenOutAndADocumentMadeOfThem() {
    initializeWrapper()
    val images = JSONArray(listOf(documentPng("one.png"), documentPng("two.png", width = 60)))
    val fromImage = JSONObject().put("pageSize", "FROM_IMAGE")
    val pdf = (resolve { SBDPdf.create(JSONObject().put("imageFileUris", images).put("pdfConfiguration", fromImage), it) } as JSONObject)
      .getString("pdfFileUri")

    // Scaling 2 renders each page at twice its image's size, so 40 x 30 becomes 80 x 60 and 60 x
    // 30 becomes 120 x 60.
    val pages = resolve { SBDExtractFromPdf.extractLegacyPages(JSONObject().put("pdfFilePath", pdf).put("scaling", 2), it) } as JSONObject
    assertEquals(listOf(80 to 60, 120 to 60), sizes(pages, "originalImageFileUri"))
    val arguments = JSONObject().put("pdfFilePath", pdf).put("scaling", 1).put("compressFormat", "PNG")
    val extracted = resolve { SBDExtractFromPdf.extractImages(arguments, it) } as JSONObject
    val files = extracted.getJSONArray("imageFileUris").let { List(it.length(), it::getString) }
    // At scaling 1 the embedded images come out at their own sizes, as PNG files.
    assertEquals(listOf(40 to 30, 60 to 30), files.map(::sizeAt))
    assertEquals(listOf(true, true), files.map { it.endsWith(".png") })

    val document = resolve { SBDDocument.createFromPDF(pdf, it) } as JSONObject
    // The document's originals are the embedded images at their own sizes.
    assertEquals(listOf(40 to 30, 60 to 30), sizes(document, "originalImageURI"))

    val missing = "file:///nowhere/missing.pdf"
    for (extract in listOf(SBDExtractFromPdf::extractLegacyPages, SBDExtractFromPdf::extractImages)) {
      // Both extractions fail on a missing file with the same generic prefix.
      assertEquals(true, settle { extract(JSONObject().put("pdfFilePath", missing), it) }.error?.startsWith("An unexpected error occurred. "))
    }
  }
}
