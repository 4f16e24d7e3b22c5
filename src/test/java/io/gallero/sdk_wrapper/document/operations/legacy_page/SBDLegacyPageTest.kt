/*
 * Tests legacy page handling in SBDLegacyPage: a page created from an imported image, turning its
 * images and polygon, setting its document image, refreshing image URIs inside a document object,
 * and removing the page with its files. near lets rendered colours be compared within a tolerance,
 * since turned images need not keep exact pixel values.
 */
package io.gallero.sdk_wrapper.document.operations.legacy_page

import com.dravovex.app.host.DARK
import com.dravovex.app.host.LIGHT
import com.dravovex.app.host.bitmapAt
import com.dravovex.app.host.documentPng
import com.dravovex.app.host.fileAt
import io.gallero.sdk_wrapper.initializeWrapper
import io.gallero.sdk_wrapper.interfaces.SBResultDelegate
import io.gallero.sdk_wrapper.legacyPage
import io.gallero.sdk_wrapper.resolve
import io.gallero.sdk_wrapper.settle
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SBDLegacyPageTest {
  private fun page(call: (SBResultDelegate) -> Unit) = resolve(call) as JSONObject

  /**
   * Compares the blue, green and red bytes, taken by shifting 0, 8 and 16 bits, and accepts a
   * difference below 24 in each channel.
   */
  private fun near(expected: Int, actual: Int) = (0..2).all { abs((expected shr 8 * it and 255) - (actual shr 8 * it and 255)) < 24 }

  @Test
  fun createPageStoresTheOriginalAndRotatePageTurnsItsImagesAndPolygon() {
    initializeWrapper()
    val created = legacyPage(documentPng("legacy.png"))
    // An imported page starts with nothing detected, so it has no document image yet.
    assertEquals("IMPORTED" to "ERROR_NOTHING_DETECTED", created.getString("pageImageSource") to created.getString("detectionResult"))
    assertFalse(created.has("documentImageFileUri"))
    assertEquals(40, bitmapAt(created.getString("originalImageFileUri")).width)

    created.put("polygon", JSONArray("""[{"x":0.25,"y":0.25},{"x":0.75,"y":0.25},{"x":0.75,"y":0.5},{"x":0.25,"y":0.5}]"""))
    val rotated = page { SBDLegacyPage.rotatePage(created, 1, it) }
    // A quarter turn clockwise: the light rectangle at x 10-29, y 5-24 of the 40 x 30 image lies at x 5-24, y 10-29.
    val original = bitmapAt(rotated.getString("originalImageFileUri"))
    assertEquals(30 to 40, original.width to original.height)
    assertTrue(near(LIGHT, original.getPixel(7, 12)) && near(DARK, original.getPixel(7, 7)) && near(DARK, original.getPixel(27, 12)))
    // Turned clockwise, each point (x, y) moves to (1 - y, x), so (0.25, 0.25) becomes (0.75,
    // 0.25); the turned points come back listed from (0.5, 0.25), the top left.
    assertEquals(
      """[{"x":0.5,"y":0.25},{"x":0.75,"y":0.25},{"x":0.75,"y":0.75},{"x":0.5,"y":0.75}]""",
      rotated.getJSONArray("polygon").toString(),
    )
  }

  @Test
  fun setDocumentImageRefreshImageUrisAndRemovePageFollowThePagesFiles() {
    initializeWrapper()
    val page = legacyPage(documentPng("legacy.png"))
    // Wraps the page in a one-page document and returns the page as refreshImageUris hands it
    // back.
    fun refreshed() = (resolve { SBDLegacyPage.refreshImageUris(JSONObject().put("pages", JSONArray().put(page)), it) } as JSONObject)
      .getJSONArray("pages").getJSONObject(0)
    assertFalse(refreshed().has("documentImageFileUri"))
    val document = page { SBDLegacyPage.setDocumentImage(page, documentPng("scan.png", width = 20, height = 10), it) }
      .getString("documentImageFileUri")
    assertEquals(20, bitmapAt(document).width)
    // After the document image is set, refreshing reports the same file.
    assertEquals(document, refreshed().getString("documentImageFileUri"))

    assertNull(resolve { SBDLegacyPage.removePage(page, it) })
    // Removing the page deletes both its document image and its original image.
    assertFalse(fileAt(document).exists() || fileAt(page.getString("originalImageFileUri")).exists())
    // A second removal of the same page fails.
    assertEquals("Cannot remove page with id: ${page.getString("pageId")}", settle { SBDLegacyPage.removePage(page, it) }.error)
  }
}
