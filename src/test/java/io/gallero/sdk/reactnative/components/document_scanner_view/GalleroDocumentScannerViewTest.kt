/*
 * Creates the document scanner native view through the JS host over a mock camera frame with a
 * document on it, and checks that each prop reaches the scanner view. With a zero auto-snapping
 * delay, the first frame's OK detection snaps at once. The snapDocument command then snaps a
 * second time. Both snapped documents come back as documentScannerResult events, and the last one
 * is decoded to check its size and centre colour.
 */
package io.gallero.sdk.reactnative.components.document_scanner_view

import android.graphics.BitmapFactory
import android.graphics.Color
import android.util.Base64
import com.dravovex.app.host.JsHost
import com.dravovex.app.host.LIGHT
import com.dravovex.app.host.documentPng
import com.dravovex.app.host.idle
import io.gallero.sdk_wrapper.initializeWrapper
import io.gallero.sdk_wrapper.mockCamera
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GalleroDocumentScannerViewTest {
  @Test
  fun propsReachTheViewAndAutoSnappingAndSnapDocumentSendTheCroppedDocument() {
    val host = JsHost.start()
    initializeWrapper()
    // A 24 x 20 document on a 40 x 30 frame.
    mockCamera(documentPng("frame.png", right = 34))
    // Props arrive as one JSON object, as JS would set them.
    val view = host.createView("GalleroDocumentScannerView", JSONObject("""{"autoSnappingDelay": 0, "acceptedSizeScore": 90,
      "cameraPreviewMode": "FIT_IN", "polygonEnabled": false, "finderEnabled": true}""")) as GalleroDocumentScannerView
    with(view.scannerView) {
      // autoSnappingDelay comes out as a Long and acceptedSizeScore as a Double.
      assertEquals(0L to 90.0, viewController.autoSnappingDelay to viewController.acceptedSizeScore)
      assertEquals("FIT_IN", cameraConfiguration.previewMode)
      // The finder is enabled and polygonEnabled false hides the polygon view.
      assertTrue(finderViewController.isFinderEnabled && !polygonConfiguration.isPolygonViewVisible)
    }

    // The first frame's detection is OK, which snaps at once; then a snap on request.
    idle()
    // The command takes one boolean argument and adds a second snapped document.
    host.command("GalleroDocumentScannerView", view, "snapDocument", JSONArray("[false]"))
    // Gives each event's result string, in the order the events were sent.
    val result = { event: String -> host.eventData(event).map { it.getString("result") } }
    assertEquals("OK", result("detectionResult").first())
    val documents = result("documentScannerResult")
    // One document from the auto snap and one from the command.
    assertEquals(2, documents.size)
    // The result is base64-encoded image bytes, decoded here to a bitmap.
    val document = Base64.decode(documents.last(), Base64.DEFAULT).let { BitmapFactory.decodeByteArray(it, 0, it.size) }
    // Cropped to the 24 x 20 document, not the 40 x 30 frame.
    assertEquals(24 to 20, document.width to document.height)
    // The centre pixel's red channel must be within 10 of LIGHT's.
    assertTrue(abs(Color.red(document.getPixel(12, 10)) - Color.red(LIGHT)) < 10)
  }
}
