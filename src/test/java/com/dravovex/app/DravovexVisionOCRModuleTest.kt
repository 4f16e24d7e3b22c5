/*
 * Robolectric tests of recognizeText on the DravovexVisionOCR module, called through JsHost. They
 * check page order and the joined text, and the error codes for missing and unreadable images.
 */
package com.dravovex.app

import com.dravovex.app.host.JsHost
import com.dravovex.app.host.jsonValue
import com.dravovex.app.host.renderText
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DravovexVisionOCRModuleTest {
  /**
   * The URIs are wrapped as the method's single argument, a JSON array. The !! asserts that the
   * call produced an outcome.
   */
  private fun recognize(host: JsHost, vararg uris: String) =
    host.call("DravovexVisionOCR", "recognizeText", JSONArray().put(JSONArray(uris.toList())))!!

  @Test
  fun recognizesEachPageInInputOrder() {
    val host = JsHost.start()
    val first = renderText("first.png", "HELLO WORLD")
    val second = renderText("second.png", "SECOND PAGE")
    // The blank URI in the middle is skipped. Two pages come back in input order, and the plain
    // text joins them with a blank line: "HELLO WORLD\n\nSECOND PAGE".
    val outcome = recognize(host, first, "  ", second)
    val result = jsonValue(outcome.value) as JSONObject
    assertEquals(true, outcome.resolved)
    assertEquals("HELLO WORLD\n\nSECOND PAGE", result.getString("plainText"))
    val pages = result.getJSONArray("pages")
    assertEquals(listOf("HELLO WORLD", "SECOND PAGE"), (0 until pages.length()).map { pages.getJSONObject(it).getString("text") })
    assertEquals("vision", result.getString("engine"))
  }

  @Test
  fun rejectsMissingAndUnreadablePages() {
    val host = JsHost.start()
    // No URIs and only blank URIs both count as no images. A missing file passes that check and
    // fails during recognition instead.
    assertEquals("ocr/no-images", recognize(host).code)
    assertEquals("ocr/no-images", recognize(host, " ", "").code)
    assertEquals("ocr/recognition-failed", recognize(host, "file:///nowhere/missing.png").code)
  }
}
