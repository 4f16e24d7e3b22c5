/*
 * Runs the wrapper's document detection on generated images, both on image files and on legacy
 * pages. A found document gives OK, its normalized corners and a cropped image written to the
 * documents-on-image directory. A uniform image gives no polygon but still writes an image, a
 * small quad is flagged as too small, and an empty URI is rejected.
 */
package io.gallero.sdk_wrapper.document.operations.doc_detection

import com.dravovex.app.host.LIGHT
import com.dravovex.app.host.bitmapAt
import com.dravovex.app.host.documentPng
import com.dravovex.app.host.fileAt
import com.dravovex.app.host.sizeAt
import io.gallero.sdk_wrapper.initializeWrapper
import io.gallero.sdk_wrapper.legacyPage
import io.gallero.sdk_wrapper.resolve
import io.gallero.sdk_wrapper.settle
import io.gallero.sdk_wrapper.utils.SBStorageUtils
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SBDDocumentDetectionTest {
  private fun detect(uri: String) = resolve { SBDDocumentDetection.detectDocumentOnImage(uri, it) } as JSONObject

  @Test
  fun detectDocumentOnImageFindsTheLightQuadAndWritesItCropped() {
    // PNG storage, so the cropped file's pixel can be compared with LIGHT exactly.
    initializeWrapper(JSONObject().put("storageImageFormat", "PNG"))
    val result = detect(documentPng("document.png"))
    assertEquals("OK", result.getString("detectionResult"))
    // Corners at a quarter and three quarters across, and at a sixth and five sixths down: on 40 x
    // 30 that is x 10 to 30 and y 5 to 25.
    assertEquals(
      """[{"x":0.25,"y":0.16666667},{"x":0.75,"y":0.16666667},{"x":0.75,"y":0.8333333},{"x":0.25,"y":0.8333333}]""",
      result.getJSONArray("polygon").toString(),
    )
    val cropped = result.getString("documentImageFileUri")
    // The cropped file is written into SBStorageUtils.documentsOnImageDirectory.
    assertEquals(SBStorageUtils.documentsOnImageDirectory, fileAt(cropped).parentFile)
    // The polygon's extent, 20 by 20 pixels.
    assertEquals(20 to 20, sizeAt(cropped))
    // The cropped image's middle pixel is the document's LIGHT.
    assertEquals(LIGHT, bitmapAt(cropped).getPixel(10, 10))
  }

  @Test
  fun nothingIsDetectedOnAUniformImageAndASmallQuadIsTooSmall() {
    initializeWrapper(JSONObject().put("storageImageFormat", "PNG"))
    val uniform = detect(documentPng("uniform.png", right = 0))
    // When nothing is detected, the polygon has no points.
    assertEquals("ERROR_NOTHING_DETECTED" to 0, uniform.getString("detectionResult") to uniform.getJSONArray("polygon").length())
    // An image is still written, at the full 40 x 30.
    assertEquals(40 to 30, sizeAt(uniform.getString("documentImageFileUri")))
    val small = detect(documentPng("small.png", left = 0, right = 10, top = 0, bottom = 10))
    // The 10 x 10 quad is found but marked too small, still with four corners.
    assertEquals("OK_BUT_TOO_SMALL" to 4, small.getString("detectionResult") to small.getJSONArray("polygon").length())
    // An empty URI is rejected with this message.
    assertEquals("Unknown error while parsing URI", settle { SBDDocumentDetection.detectDocumentOnImage("", it) }.error)
  }

  @Test
  fun detectDocumentOnPageStoresThePagesCroppedDocumentImage() {
    initializeWrapper()
    // The page comes from legacyPage, the form createPage stores.
    val detected = resolve { SBDDocumentDetection.detectDocumentOnPage(legacyPage(documentPng("page.png")), it) } as JSONObject
    assertEquals("OK" to 4, detected.getString("detectionResult") to detected.getJSONArray("polygon").length())
    // The cropped document image stored for the page is 20 x 20, as on the image file.
    assertEquals(20 to 20, sizeAt(detected.getString("documentImageFileUri")))
  }
}
