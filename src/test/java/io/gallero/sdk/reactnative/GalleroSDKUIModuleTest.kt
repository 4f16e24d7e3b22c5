/*
 * Runs the document scanner, the legacy scanners, the cropping screens and analytics through the
 * JS host, with every camera frame set in setUp to one document picture. call passes its JSON
 * objects as the JS argument array and maps the outcome in one of three ways. A resolved value
 * becomes JSON, a rejection becomes its message, and a start whose screen is still open gives
 * null. The detected list is the polygon of that picture's document, compared after rounding to
 * two decimals. The tests also reach past JS into the wrapper's document API, result routing and
 * analytics subscriptions to check the state the screens leave behind.
 */
package io.gallero.sdk.reactnative

import android.app.Activity
import com.dravovex.app.host.JsHost
import com.dravovex.app.host.bitmapAt
import com.dravovex.app.host.documentPng
import com.dravovex.app.host.jsonValue
import com.dravovex.app.host.press
import com.dravovex.app.host.shownTexts
import com.dravovex.app.host.sizeAt
import io.gallero.sdk_wrapper.document.SBDWrapper
import io.gallero.sdk_wrapper.document.operations.analytics.SBDAnalytics
import io.gallero.sdk_wrapper.document.rtuui.SBDRtuUi
import io.gallero.sdk_wrapper.initializeWrapper
import io.gallero.sdk_wrapper.legacyPage
import io.gallero.sdk_wrapper.mockCamera
import io.gallero.sdk_wrapper.objects
import io.gallero.sdk_wrapper.resolve
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GalleroSDKUIModuleTest {
  private lateinit var host: JsHost
  /**
   * Built once per test instance and reused for the camera frame, for the legacy page and for the
   * page added to a stored document.
   */
  private val picture = documentPng("document.png")

  @Before
  fun setUp() {
    host = JsHost.start()
    initializeWrapper(validLicense = true)
    // Every screen in these tests scans this picture, which is why one detected polygon fits all
    // of them.
    mockCamera(picture)
  }

  /** The JSON a start resolves with, the message it is rejected with, or null while its screen stays open. */
  private fun call(method: String, vararg args: JSONObject, onScreen: (Activity) -> Unit = {}): Any? =
    host.call(GalleroSDKUIModule.NAME, method, JSONArray(args), onScreen)?.run { if (resolved) jsonValue(value) else message }

  /**
   * Casts without a check, so calling it on a rejection message or on null fails the test.
   */
  private fun Any?.data(key: String = "data") = (this as JSONObject).getJSONObject(key)

  /** A page's corners, rounded. */
  private fun JSONObject.polygon() = getJSONArray("polygon").objects().map { "%.2f %.2f".format(it.getDouble("x"), it.getDouble("y")) }

  /** The document's corners on documentPng's picture. */
  private val detected = listOf("0.25 0.17", "0.75 0.17", "0.75 0.83", "0.25 0.83")

  @Test
  fun documentScannerReviewsThePageAndSubmitsItOrCancelsAndCloses() {
    val titles = mutableListOf<String?>()
    val document = call("startDocumentScanner", JSONObject()) { screen ->
      val title = { shownTexts(screen).keys.single { it?.startsWith("Review") == true } }
      // The title before any press: the review screen counts one page.
      titles += title()
      // Each Add takes another page from the mock camera and Delete removes one, so the title
      // after each press reads 2, 3 and then 2.
      listOf("Add", "Add", "Delete").forEach { press(screen, it); titles += title() }
      press(screen, "Submit")
    }.data()
    assertEquals(listOf("Review (1)", "Review (2)", "Review (3)", "Review (2)"), titles)
    // Two pages are left after the deletion; only the first one is checked against the picture's
    // polygon.
    val page = document.getJSONArray("pages").objects().also { assertEquals(2, it.size) }.first()
    // polygon() rounds the corners, so the strings in detected match despite float error in the
    // returned coordinates.
    assertEquals(detected to "OK", page.polygon() to page.getString("documentDetectionStatus"))

    // Back cancels; closing finishes the open screen, whose result then has no taker; cancelled scans keep no document.
    val cancelled = call("startDocumentScanner", JSONObject()) { press(it, "Back") } as JSONObject
    assertEquals("CANCELED", cancelled.getString("status"))
    // Nothing is pressed, so the screen stays open and call returns null.
    assertEquals(null, call("startDocumentScanner", JSONObject()))
    // That open screen is the only one the host holds.
    assertEquals(1, host.screens.size)
    // closeDocumentScanner resolves on its own and finishes the open screen.
    assertTrue(host.call(GalleroSDKUIModule.NAME, "closeDocumentScanner")!!.resolved)
    assertTrue(host.screens.isEmpty())
    // The uuid returned by the submitted scan is the only stored document id.
    assertEquals(listOf(document.getString("uuid")), SBDWrapper.documentApi.storedDocumentIds())
  }

  @Test
  fun legacyScannersAndCroppingScreensGivePagesCroppedToTheDocument() {
    // flashEnabled is passed in the configuration and comes back under settings in the result.
    val scanned = call("startLegacyDocumentScanner", JSONObject().put("flashEnabled", true))
    assertEquals(detected, scanned.data().getJSONArray("pages").objects().single().polygon())
    assertEquals(true, scanned.data("settings").getBoolean("flashEnabled"))
    // The finder variant, given an empty configuration, yields one page with the same corners.
    assertEquals(detected, call("startLegacyFinderDocumentScanner", JSONObject()).data().getJSONArray("pages").objects().single().polygon())

    // Two JS arguments are passed: the legacy page made from the picture and an empty
    // configuration.
    val cropped = call("startLegacyCroppingScreen", legacyPage(picture), JSONObject()).data().getJSONObject("page")
    assertEquals(detected, cropped.polygon())
    // The cropped image is the 20 x 20 document area, not the whole picture.
    assertEquals(20 to 20, sizeAt(cropped.getString("documentImageFileUri")))

    // This document is built directly through the wrapper's API rather than by a scan, so the
    // cropping screen has to find it by its uuid.
    val document = SBDWrapper.documentApi.createDocument().apply { addPage(bitmapAt(picture)) }
    val page = JSONObject().put("documentUuid", document.uuid).put("pageUuid", document.pages.single().uuid)
    assertEquals(detected, call("startCroppingScreen", page).data().getJSONArray("pages").objects().single().polygon())
    // put changes the same page object to an unknown page id, so the start is rejected with a
    // message that names the document.
    assertEquals("No page x in a document ${document.uuid}", call("startCroppingScreen", page.put("pageUuid", "x")))
  }

  @Test
  fun analyticsHearScreensOpenAndCloseAndBarcodeResultsTakeTheBarcodePath() {
    // Each subscriber appends its events with its own tag, in the order they arrive.
    val events = mutableListOf<String>()
    resolve { SBDAnalytics.subscribe(it) { event -> events += "first $event" } }
    // Submitting with nothing scanned resolves with an empty items list.
    assertEquals(0, call("startBarcodeScanner", JSONObject()) { press(it, "Submit") }.data().getJSONArray("items").length())
    // SBDRtuUi.onActivityResult must answer false for this call.
    assertFalse(SBDRtuUi.onActivityResult(1, Activity.RESULT_OK, null))
    // The second subscription takes over from the first: the expected list shows only second
    // events for the VIN screen.
    resolve { SBDAnalytics.subscribe(it) { event -> events += "second $event" } }
    assertEquals("CANCELED", (call("startVinScanner", JSONObject()) as JSONObject).getString("status"))
    // Subscribing with null leaves no subscriber, so the next screen's events are not recorded.
    resolve { SBDAnalytics.subscribe(it, null) }
    call("startVinScanner", JSONObject())
    // Each screen reports ScreenOpened and then ScreenClosed with its outcome; the third screen
    // adds nothing.
    assertEquals(
      listOf(
        """first {"name":"ScreenOpened","parameters":{"screen":"ui_v2.barcode.BarcodeScannerActivity"}}""",
        """first {"name":"ScreenClosed","parameters":{"screen":"ui_v2.barcode.BarcodeScannerActivity","outcome":"OK"}}""",
        """second {"name":"ScreenOpened","parameters":{"screen":"ui_v2.vin.VinScannerActivity"}}""",
        """second {"name":"ScreenClosed","parameters":{"screen":"ui_v2.vin.VinScannerActivity","outcome":"CANCELED"}}""",
      ),
      events,
    )
    // After the host is destroyed there is no current activity, so the start is rejected with this
    // message and no screen opens.
    host.context.onHostDestroy()
    assertEquals("There is no current activity to open the screen from.", call("startMrzScanner", JSONObject()))
  }
}
