/*
 * Drives the cropping view's commands through the JS host on a 40 x 30 image with a document
 * inside it. The view first detects a polygon on its source, and the detected check tells any real
 * detection apart from an empty or full polygon. Reset and detect are run while the view is shown;
 * rotate and extractCroppedArea are run after a fixed layout, and the result arrives as a
 * croppedAreaResult event. The test ends with a source file that does not exist, which must come
 * back as an error event.
 */
package io.gallero.sdk.reactnative.components.cropping_view

import android.graphics.RectF
import android.view.View
import android.view.ViewGroup
import com.dravovex.app.host.JsHost
import com.dravovex.app.host.documentPng
import com.dravovex.app.host.waitFor
import io.gallero.sdk.core.ImageRef
import io.gallero.sdk.util.PolygonHelper
import io.gallero.sdk_wrapper.initializeWrapper
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GalleroCroppingViewTest {
  @Test
  fun commandsDetectResetRotateAndExtractTheCroppedAreaAndABadSourceIsAnError() {
    val host = JsHost.start()
    initializeWrapper()
    val name = "GalleroCroppingView"
    // A 24 x 20 document at (10, 5) on a 40 x 30 image.
    val view = host.createView(name, JSONObject().put("imageFileSrc", documentPng("page.png", right = 34))) as GalleroCroppingView
    // Reset gives the full polygon, so detection counts as done only when the polygon is neither
    // empty nor full.
    val full = PolygonHelper.getFullPolygon()
    val detected = { view.editPolygonImageView.polygon.let { it.isNotEmpty() && it != full } }
    // waitFor polls until the detection on the first source has replaced the polygon.
    assertTrue(waitFor(done = detected))
    // Shown in the window, the view takes a new detection on the UI thread; the one error below is the bad source's.
    host.activity.setContentView(view)
    host.command(name, view, "resetPolygon")
    // After resetPolygon, the polygon is exactly the full one.
    assertEquals(full, view.editPolygonImageView.polygon)
    host.command(name, view, "detectPolygon")
    // Only a fresh detection moves the polygon off the full one again.
    assertTrue(waitFor(done = detected))
    (view.parent as ViewGroup).removeView(view)

    // Laid out as wide as the image, the view turns the image and its polygon within its bounds.
    view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY))
    view.layout(0, 0, 480, 360)
    // rotate takes one boolean argument in the JS argument array.
    host.command(name, view, "rotate", JSONArray("[true]"))
    // The image's 40 x 30 rectangle, mapped first through the image matrix and then through the
    // view's own matrix, gives where the image is drawn.
    val shown = RectF(0f, 0f, 40f, 30f).also { view.editPolygonImageView.imageMatrix.mapRect(it); view.editPolygonImageView.matrix.mapRect(it) }
    // Half a pixel of slack on each side allows for rounding in the mapping.
    assertTrue("$shown", RectF(-0.5f, -0.5f, 480.5f, 360.5f).contains(shown))
    host.command(name, view, "extractCroppedArea")
    // The extraction result arrives later as an event, so the test polls for it.
    assertTrue(waitFor { host.eventsNamed("croppedAreaResult").isNotEmpty() })
    val result = JSONObject(host.eventData("croppedAreaResult").single().getString("result"))
    // The single rotation applied is reported as CLOCKWISE_90.
    assertEquals("CLOCKWISE_90", result.getString("rotation"))
    // The document's left edge at x 10 on a 40-pixel width gives 10 / 40 = 0.25.
    assertEquals(0.25, result.getJSONArray("polygon").getJSONObject(0).getDouble("x"), 0.01)
    val cropped = ImageRef(UUID.fromString(result.getJSONObject("sourceImage").getString("uniqueId")), false).info()!!
    // The 24 x 20 document turned a quarter comes out 20 wide and 24 high.
    assertEquals(20 to 24, cropped.width to cropped.height)

    // The view reports an error event naming the missing path rather than throwing from
    // createView.
    host.createView(name, JSONObject().put("imageFileSrc", "file:///nowhere/page.png"))
    assertTrue(host.eventData("error").single().getString("result").contains("/nowhere/page.png"))
  }
}
