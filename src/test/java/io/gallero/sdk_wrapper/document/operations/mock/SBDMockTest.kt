package io.gallero.sdk_wrapper.document.operations.mock

import android.graphics.Bitmap
import android.net.Uri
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SBDMockTest {
  private val application = RuntimeEnvironment.getApplication()

  @Test
  fun mockCameraSetsTheMockCameraWithTheFrameAndTheCapturedImage() {
    initializeWrapper()
    val (frame, capture) = listOf(4, 2).map { size ->
      Uri.fromFile(File(application.cacheDir, "picture$size.png").apply {
        outputStream().use { Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
      }).toString()
    }
    val outcome = settle { SBDMock.camera(JSONObject().put("imageFileUri", frame).put("captureFileUri", capture), it) }
    assertNull(outcome.error)
    val source = (GalleroCameraViewConfigurationProvider.cameraViewType as CameraViewType.Mock).frameSource as MockFrameSource
    assertEquals(frame to capture, source.frameImagePath to source.captureResultImagePath)
    assertEquals(4 to 2, source.frame()!!.width to source.capturedPicture()!!.width)
  }

  @Test
  fun mockCameraRejectsAnUnparsableUri() {
    initializeWrapper()
    assertEquals("Unknown error while parsing URI", settle { SBDMock.camera(JSONObject().put("imageFileUri", " "), it) }.error)
  }
}
