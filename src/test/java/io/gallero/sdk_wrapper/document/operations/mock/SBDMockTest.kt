/*
 * Checks that SBDMock.camera installs a mock camera: the camera view type becomes Mock with a
 * MockFrameSource that keeps both file paths and loads each image from its own path. A blank URI
 * is rejected before anything is set.
 */
package io.gallero.sdk_wrapper.document.operations.mock

import com.dravovex.app.host.writePng
import io.gallero.sdk.camera.CameraViewType
import io.gallero.sdk.camera.GalleroCameraViewConfigurationProvider
import io.gallero.sdk_wrapper.initializeWrapper
import io.gallero.sdk_wrapper.operations.mock.MockFrameSource
import io.gallero.sdk_wrapper.settle
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SBDMockTest {
  @Test
  fun mockCameraSetsTheMockCameraWithTheFrameAndTheCapturedImage() {
    initializeWrapper()
    // Two square images of different sizes, 4 and 2 pixels, so the widths show which file fed the
    // frame and which fed the capture.
    val (frame, capture) = listOf(4, 2).map { size -> writePng("picture$size.png", size, size) { _, _ -> 0 } }
    val outcome = settle { SBDMock.camera(JSONObject().put("imageFileUri", frame).put("captureFileUri", capture), it) }
    assertNull(outcome.error)
    val source = (GalleroCameraViewConfigurationProvider.cameraViewType as CameraViewType.Mock).frameSource as MockFrameSource
    assertEquals(frame to capture, source.frameImagePath to source.captureResultImagePath)
    // The frame is 4 wide and the captured picture 2, so each image was read from its own path.
    assertEquals(4 to 2, source.frame()!!.width to source.capturedPicture()!!.width)
  }

  @Test
  fun mockCameraRejectsAnUnparsableUri() {
    initializeWrapper()
    assertEquals("Unknown error while parsing URI", settle { SBDMock.camera(JSONObject().put("imageFileUri", " "), it) }.error)
  }
}
