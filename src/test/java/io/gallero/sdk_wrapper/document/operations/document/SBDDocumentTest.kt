/*
 * Exercises the stored-document operations of SBDDocument from start to finish under Robolectric
 * with native graphics, so generated images are really decoded and measured. Every call takes a
 * result delegate: resolve hands back the value the call delivers, and settle gives the outcome
 * whose error text is compared. Each test first calls initializeWrapper and then builds documents
 * from generated PNGs. The returned JSON is checked against a fresh load and against the files on
 * disk, so both the answers and the stored state are covered.
 */
package io.gallero.sdk_wrapper.document.operations.document

import com.dravovex.app.host.documentPng
import com.dravovex.app.host.fileAt
import com.dravovex.app.host.sizeAt
import io.gallero.sdk_wrapper.initializeWrapper
import io.gallero.sdk_wrapper.interfaces.SBResultDelegate
import io.gallero.sdk_wrapper.legacyPage
import io.gallero.sdk_wrapper.objects
import io.gallero.sdk_wrapper.resolve
import io.gallero.sdk_wrapper.settle
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SBDDocumentTest {
  /**
   * A single grayscale filter, passed in and then expected back unchanged in the page's filters.
   */
  private val grayscale = JSONArray("""[{"_type":"GrayscaleFilter"}]""")
  /**
   * The four corners of the whole image in coordinates normalized to 0 to 1, going clockwise from
   * the top left.
   */
  private val fullPolygon = JSONArray("""[{"x":0,"y":0},{"x":1,"y":0},{"x":1,"y":1},{"x":0,"y":1}]""")

  /**
   * Runs a call through resolve and casts its result to the document JSON it returns.
   */
  private fun document(call: (SBResultDelegate) -> Unit) = resolve(call) as JSONObject

  /**
   * Creates a document from the given image URIs, with detection on and no filters unless told
   * otherwise.
   */
  private fun create(vararg uris: String, detection: Boolean = true, filters: JSONArray = JSONArray()) = document {
    SBDDocument.create(JSONObject().put("imageFileUris", JSONArray(uris)).put("documentDetection", detection).put("filters", filters), it)
  }

  private fun JSONObject.pages() = getJSONArray("pages").objects()

  private fun JSONObject.ids() = pages().map { it.getString("uuid") }

  /**
   * Gives the width and height of the image file named by the page field key.
   */
  private fun JSONObject.size(key: String) = sizeAt(getString(key))

  /**
   * Returns the exists answer as JSON text, so the states of two documents compare in one
   * assertion.
   */
  private fun exists(id: String) = resolve { SBDDocument.exists(id, it) }.toString()

  @Test
  fun aDocumentIsStoredWithItsPagesAndIsLoadedClonedAndDeleted() {
    initializeWrapper()
    val created = create(documentPng("one.png"), documentPng("two.png", width = 60))
    val id = created.getString("uuid")
    val pages = created.pages()
    assertEquals(listOf("OK", "OK"), pages.map { it.getString("documentDetectionStatus") })
    // The polygon is the light rectangle at x 10 to 29 and y 5 to 24 of the 40 x 30 image: 10/40 =
    // 0.25, 30/40 = 0.75, 5/30 = 0.1667 and 25/30 = 0.8333.
    assertEquals("""[{"x":0.25,"y":0.16666667},{"x":0.75,"y":0.16666667},{"x":0.75,"y":0.8333333},{"x":0.25,"y":0.8333333}]""",
      pages[0].getJSONArray("polygon").toString())
    // The document image is cropped to the detected area, 20 x 20, while the original keeps the
    // full 60 x 30.
    assertEquals(20 to 20, pages[1].size("documentImageURI"))
    assertEquals(60 to 30, pages[1].size("originalImageURI"))
    // Loading by ID gives back exactly what create returned, so all page data is stored.
    assertEquals(created.toString(), document { SBDDocument.load(id, it) }.toString())
    assertEquals("""{"documentIDs":["$id"]}""", resolve(SBDDocument::storedIDs).toString())

    val clone = document { SBDDocument.clone(id, it) }
    assertNotEquals(id, clone.getString("uuid"))
    assertEquals(created.ids(), clone.ids())
    // The clone's page images live under paths that contain the clone's ID, so they are its own
    // copies and outlive the deleted source.
    assertTrue(clone.pages()[1].getString("documentImageURI").contains(clone.getString("uuid")))
    assertNull(resolve { SBDDocument.delete(id, it) })
    // Deleting the source answers null and leaves the clone in place.
    assertEquals("""{"exists":false}""" to """{"exists":true}""", exists(id) to exists(clone.getString("uuid")))
    assertEquals("Cannot load the document. Document with ID: $id not found.", settle { SBDDocument.load(id, it) }.error)
    assertEquals("Cannot clone the document. Document with ID: $id not found.", settle { SBDDocument.clone(id, it) }.error)
    // deleteAll removes the clone as well, which leaves an empty ID list.
    assertNull(resolve(SBDDocument::deleteAll))
    assertEquals("""{"documentIDs":[]}""", resolve(SBDDocument::storedIDs).toString())
  }

  @Test
  fun nothingDetectedLeavesThePolygonOutWhileTheFiltersApply() {
    initializeWrapper()
    val uniform = create(documentPng("uniform.png", right = 0), filters = grayscale).pages().single()
    // With nothing found, the status is ERROR_NOTHING_DETECTED and the polygon is an empty array,
    // yet the filter is still recorded.
    assertEquals("ERROR_NOTHING_DETECTED" to "[]", uniform.getString("documentDetectionStatus") to uniform.getJSONArray("polygon").toString())
    assertEquals(grayscale.toString(), uniform.getJSONArray("filters").toString())
    // Without a polygon, the document image keeps the full 40 x 30.
    assertEquals(40 to 30, uniform.size("documentImageURI"))
    val undetected = create(documentPng("page.png"), detection = false).pages().single()
    // With detection switched off, the status is NOT_ACQUIRED and the document image keeps the
    // full width of 40.
    assertEquals("NOT_ACQUIRED" to 40, undetected.getString("documentDetectionStatus") to undetected.size("documentImageURI").first)
  }

  @Test
  fun createFromLegacyPagesKeepsEachPagesPolygonAndFiltersWithinTheSizeLimit() {
    initializeWrapper()
    val legacy = legacyPage(documentPng("legacy.png"))
    legacy.put("polygon", fullPolygon).put("parametricFilters", grayscale)
    val page = document {
      SBDDocument.createFromLegacyPages(JSONObject().put("pages", JSONArray().put(legacy)).put("documentImageSizeLimit", 20), it)
    }.pages().single()
    assertEquals(fullPolygon.toString() to grayscale.toString(), page.getJSONArray("polygon").toString() to page.getJSONArray("filters").toString())
    // The full 40 x 30 image is scaled down to the limit of 20 and keeps its ratio, so it halves
    // to 20 x 15.
    assertEquals(20 to 15, page.size("documentImageURI"))
  }

  @Test
  fun pagesAreInsertedMovedModifiedAndRemovedInTheStoredDocument() {
    initializeWrapper()
    val id = create(documentPng("a.png")).getString("uuid")
    fun on(vararg values: Pair<String, Any>) = JSONObject(mapOf("documentID" to id, *values))
    // Adds a detected page 50 pixels wide at the index and returns the page IDs in their new
    // order.
    fun add(index: Int) = document {
      SBDDocument.addPage(on("imageFileUri" to documentPng("b.png", width = 50), "index" to index, "documentDetection" to true), it)
    }.ids()
    // Inserting at index 0 puts the new page before the existing one.
    val (second, first) = add(0)
    // An index past the end appends the page.
    val third = add(9).also { assertEquals(listOf(second, first), it.take(2)) }.last()
    // From [second, first, third], moving index 2 to index 0 gives [third, second, first].
    assertEquals(listOf(third, second, first), document { SBDDocument.movePage(on("fromIndex" to 2, "toIndex" to 0), it) }.ids())
    // With three pages, index 3 is out of range, so the move fails with this message.
    assertEquals("Failed to move page from index 3 to index 0", settle { SBDDocument.movePage(on("fromIndex" to 3, "toIndex" to 0), it) }.error)

    fun modify(vararg change: Pair<String, Any>) =
      document { SBDDocument.modifyPage(on("pageID" to third, *change), it) }.pages().first { it.getString("uuid") == third }
    // Without a polygon the detected one stays.
    val turned = modify("rotation" to "CLOCKWISE_90", "filters" to grayscale)
    // Rotation and filters are applied while the detected four-point polygon is kept.
    assertEquals(4 to grayscale.toString(), turned.getJSONArray("polygon").length() to turned.getJSONArray("filters").toString())
    val whole = modify("polygon" to fullPolygon)
    // The rotation set earlier stays, and with the full polygon the 50 x 30 image turned a quarter
    // gives 30 x 50.
    assertEquals("CLOCKWISE_90" to (30 to 50), whole.getString("rotation") to whole.size("documentImageURI"))
    assertEquals("Cannot load the page. Page with ID: none not found.", settle { SBDDocument.modifyPage(on("pageID" to "none"), it) }.error)

    assertEquals(listOf(third, first), document { SBDDocument.removePage(on("pageID" to second), it) }.ids())
    // A second removal of the same page fails because the page is gone.
    assertEquals("Failed to remove page with ID $second", settle { SBDDocument.removePage(on("pageID" to second), it) }.error)
    val emptied = document { SBDDocument.removeAllPages(id, it) }
    assertEquals(emptied.toString(), document { SBDDocument.load(id, it) }.toString())
    val folder = fileAt(whole.getString("originalImageURI")).parentFile!!
    // The document's folder then holds only document.json, so the page image files were deleted
    // along with the pages.
    assertEquals(0 to listOf("document.json"), emptied.pages().size to folder.list()!!.toList())
    assertEquals("Cannot load the document. Document with ID: none not found.", settle { SBDDocument.removeAllPages("none", it) }.error)
  }
}
