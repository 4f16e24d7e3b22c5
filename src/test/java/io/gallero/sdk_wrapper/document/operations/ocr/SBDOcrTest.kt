/*
 * Exercises SBDOcr. getConfigs reports the installed languages and the folder that holds their
 * data files. perform reads text from rendered images and gives plain text plus lines and words
 * for each page, with boxes and confidences, or an error for bad input.
 */
package io.gallero.sdk_wrapper.document.operations.ocr

import com.dravovex.app.host.fileAt
import com.dravovex.app.host.renderText
import com.dravovex.app.host.waitFor
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk_wrapper.initializeWrapper
import io.gallero.sdk_wrapper.objects
import io.gallero.sdk_wrapper.resolve
import io.gallero.sdk_wrapper.settle
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SBDOcrTest {
  private val application = RuntimeEnvironment.getApplication()

  /**
   * Runs perform on the URIs with an OCR configuration, empty by default, and returns the outcome.
   */
  private fun perform(uris: List<String>, ocrConfiguration: JSONObject = JSONObject()) = settle {
    SBDOcr.perform(JSONObject().put("imageFileUris", JSONArray(uris)).put("ocrConfiguration", ocrConfiguration), it)
  }

  @Test
  fun getConfigsListsTheLanguagesWhoseDataInitializationPutInTheBlobFolder() {
    initializeWrapper()
    val configs = resolve(SBDOcr::getConfigs) as JSONObject
    assertEquals("[\"eng\"]", configs.getJSONArray("installedLanguages").toString())
    // The reported data folder holds the English trained data file.
    assertTrue(File(fileAt(configs.getString("tessDataUri")), "eng.traineddata").isFile)
  }

  @Test
  fun performRecognizesTheWordsAndLinesOfEachPageWithTheirBoxesInOrder() {
    initializeWrapper()
    val first = renderText("first.png", "HELLO WORLD", "SECOND LINE")
    val second = renderText("second.png", "GOODBYE")
    val outcome = perform(listOf(first, second), JSONObject().put("engineMode", "TESSERACT").put("languages", JSONArray().put("eng")))
    val result = outcome.result as JSONObject
    val pages = result.getJSONArray("pages").objects()
    // The plain text joins all lines of all pages with newlines, in page order.
    assertEquals("HELLO WORLD\nSECOND LINE\nGOODBYE", result.getString("plainText"))
    assertEquals(listOf("HELLO WORLD", "SECOND LINE"), pages[0].getJSONArray("lines").objects().map { it.getString("text") })
    val words = pages[0].getJSONArray("words").objects()
    assertEquals(listOf("HELLO", "WORLD", "SECOND", "LINE"), words.map { it.getString("text") })
    assertEquals(listOf("GOODBYE"), pages[1].getJSONArray("words").objects().map { it.getString("text") })
    val boxes = words.map { it.getJSONObject("boundingBox") }
    // Boxes are normalized to the page, so every value lies in 0 to 1.
    assertTrue(boxes.all { box -> listOf("x", "y", "width", "height").all { box.getDouble(it) in 0.0..1.0 } })
    // The first word ends left of where the second begins on the same line.
    assertTrue(boxes[0].getDouble("x") + boxes[0].getDouble("width") < boxes[1].getDouble("x"))
    // The second word ends above where the third begins on the next line.
    assertTrue(boxes[1].getDouble("y") + boxes[1].getDouble("height") < boxes[2].getDouble("y"))
    assertTrue(words.all { it.getDouble("confidence") in 0.5..1.0 })
    // The temporary pages are removed once the result is sent.
    assertTrue(waitFor { GalleroSDK(application).legacyPagesDirectory.listFiles().isNullOrEmpty() })
  }

  @Test
  fun performRejectsNoImagesAnUnreadableImageAndTesseractWithoutLanguages() {
    initializeWrapper()
    val page = renderText("page.png", "TEXT")
    assertEquals("Please set at least one image URI", perform(emptyList()).error)
    // A missing file fails with a message that names it.
    assertTrue(perform(listOf(File(application.cacheDir, "none.png").path)).error!!.contains("none.png"))
    assertEquals(
      "Languages have to be defined and not empty when using TESSERACT engineMode",
      perform(listOf(page), JSONObject().put("engineMode", "TESSERACT")).error,
    )
    // An unknown language code is rejected with its value in the message.
    assertEquals("Unsupported type value. xx", perform(listOf(page), JSONObject().put("languages", JSONArray().put("xx"))).error)
  }
}
