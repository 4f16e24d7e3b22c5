/*
 * Creates the barcode scanner native view through the JS host and checks that each prop reaches
 * the scanner view underneath. It then lets the mock camera's QR frame be scanned, and the view
 * emits a barcodeScannerResult event with the decoded text. After the view is laid out, a tap on
 * the code's position emits a selectBarcodeResult event for that code.
 */
package io.gallero.sdk.reactnative.components.barcode_scanner_view

import android.os.SystemClock
import android.view.MotionEvent
import com.dravovex.app.host.JsHost
import com.dravovex.app.host.idle
import com.dravovex.app.host.renderBarcodes
import com.google.zxing.BarcodeFormat
import io.gallero.sdk.barcode.BarcodeFormatQrCodeConfiguration
import io.gallero.sdk.barcode.ui.BarcodeOverlayTextFormat
import io.gallero.sdk_wrapper.initializeWrapper
import io.gallero.sdk_wrapper.mockCamera
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GalleroBarcodeScannerViewTest {
  @Test
  fun propsReachTheViewAndAQrCodeOnTheMockCameraIsSentAndSelectedByATap() {
    val host = JsHost.start()
    initializeWrapper()
    // A 280 x 280 frame with the code in its middle.
    mockCamera(renderBarcodes("qr.png", BarcodeFormat.QR_CODE to "https://example.org/v1"))
    // All props arrive as one JSON object, as JS would set them.
    val view = host.createView("GalleroBarcodeScannerView", JSONObject("""{"finderEnabled": true, "overlayEnabled": true,
      "overlayTextFormat": "CODE", "cameraZoomRange": {"minZoom": 2, "maxZoom": 4}, "scanningEnabled": true,
      "configFormatConfigurations": [{"_type": "BarcodeFormatQRCodeConfiguration"}]}""")) as GalleroBarcodeScannerView
    // Each prop lands on the scanner view: maxZoom 4 becomes 4f, and the single QR configuration
    // becomes a QR code format configuration.
    with(view.scannerView) {
      assertTrue(finderViewController.isFinderEnabled && isOverlayEnabled)
      assertEquals(BarcodeOverlayTextFormat.CODE, overlayTextFormat)
      assertEquals(4f, cameraConfiguration.zoomRange.maxZoom)
      assertTrue(scannerConfiguration.barcodeFormatConfigurations.single() is BarcodeFormatQrCodeConfiguration)
    }

    // Letting pending work run is what gets the frame scanned and the result event sent.
    idle()
    val found = host.eventData("barcodeScannerResult").first().getJSONArray("result")
    assertEquals("https://example.org/v1", found.getJSONObject(0).getString("text"))

    // Laid out at the frame's size, so a touch at 140, 140 lands on the code in the middle.
    view.scannerView.layout(0, 0, 280, 280)
    // A down followed by an up at the same point forms the tap.
    for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
      view.scannerView.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 140f, 140f, 0))
    }
    // The tap sends exactly one selection event, carrying the tapped code's format.
    val selected = host.eventData("selectBarcodeResult").single().getJSONObject("result")
    assertEquals("QR_CODE", selected.getString("format"))
  }
}
