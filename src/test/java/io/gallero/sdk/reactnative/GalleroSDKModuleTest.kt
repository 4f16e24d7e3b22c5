/*
 * Checks GalleroSDKModule through JsHost with arguments shaped as the bridge delivers them:
 * numbers as doubles, and pages and filters as maps. A call with a bad argument surfaces as an
 * exception thrown out of the reflective call.
 */
package io.gallero.sdk.reactnative

import android.graphics.Color
import com.dravovex.app.host.JsHost
import com.dravovex.app.host.bitmapAt
import com.dravovex.app.host.documentPng
import com.dravovex.app.host.jsonValue
import com.dravovex.app.host.sizeAt
import com.dravovex.app.host.writePng
import io.gallero.sap.SdkLicenseInfo
import io.gallero.sdk_wrapper.document.SBDWrapper
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.lang.reflect.InvocationTargetException

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GalleroSDKModuleTest {
  @Test
  fun argumentsArriveAsTheBridgeHandsThemOver() {
    val host = JsHost.start()
    // Calls a method, asserts that its promise resolved and returns the value as org.json.
    fun call(method: String, vararg args: Any) =
      host.call(GalleroSDKModule.NAME, method, JSONArray(args)).also { assertEquals(true, it?.resolved) }!!.value.let(::jsonValue)

    // Numbers come as doubles: a quality of 50.0 is read as the whole number 50.
    call("initializeSDK", JSONObject().put("storageImageQuality", 50.0))
    assertEquals(50, SBDWrapper.storageImageQuality)
    SdkLicenseInfo.setValidForTests()

    // A page turned 1.5 times turns twice (ties round up), so its image keeps its width and height.
    val page = call("createPage", documentPng("page.png")) as JSONObject
    val turned = call("rotatePage", page, 1.5) as JSONObject
    // documentPng's default image is 40 by 30.
    assertEquals(40 to 30, sizeAt(turned.getString("originalImageFileUri")))

    // Filters must be objects: a grayscale filter applies, a number in the list throws before any filter runs.
    val colour = writePng("colour.png", 4, 4) { _, _ -> 0xFF3366CC.toInt() }
    val filtered = call("applyImageFilters", colour, JSONArray().put(JSONObject().put("_type", "GrayscaleFilter"))) as JSONObject
    val gray = bitmapAt(filtered.getString("imageFileUri")).getPixel(1, 1)
    // Gray means green and blue both equal red.
    assertEquals(listOf(Color.red(gray), Color.red(gray)), listOf(Color.green(gray), Color.blue(gray)))
    val error = runCatching { host.call(GalleroSDKModule.NAME, "applyImageFilters", JSONArray(listOf(colour, JSONArray("[1]")))) }
    // Reflection wraps what the module throws in InvocationTargetException, and JsHost.call passes
    // it on.
    assertTrue(error.exceptionOrNull() is InvocationTargetException)
  }
}
