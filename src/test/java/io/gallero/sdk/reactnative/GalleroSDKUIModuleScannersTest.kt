/*
 * Drives the UI module's scanner start methods through a JS host whose mock camera shows a
 * rendered picture, and checks what each screen resolves with. Each test sets the camera frame
 * first, because the screen opened by the next start reads that frame. call sends one
 * configuration object as the only JS argument and decodes the resolved value into a JSONObject.
 * fields reduces the returned document to type-to-value pairs through fieldsOf. The barcode test
 * also plays the JS side of the item-mapper round trip while its screen is still open.
 */
package io.gallero.sdk.reactnative

import android.app.Activity
import com.dravovex.app.host.JsHost
import com.dravovex.app.host.jsonValue
import com.dravovex.app.host.press
import com.dravovex.app.host.renderBarcodes
import com.dravovex.app.host.renderText
import com.dravovex.app.host.shownTexts
import com.google.zxing.BarcodeFormat
import io.gallero.common.toMap
import io.gallero.sdk_wrapper.fieldsOf
import io.gallero.sdk_wrapper.initializeWrapper
import io.gallero.sdk_wrapper.mockCamera
import io.gallero.sdk_wrapper.objects
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.awt.Font

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GalleroSDKUIModuleScannersTest {
  private lateinit var host: JsHost

  @Before
  fun setUp() {
    // Each test gets its own host and a freshly initialized wrapper whose licence counts as valid,
    // so no start is refused by the licence check.
    host = JsHost.start()
    initializeWrapper(validLicense = true)
  }

  /** The mock camera's picture becomes the page rendered with these lines. */
  private fun picture(name: String, vararg lines: String) = mockCamera(renderText(name, *lines, width = 1700))

  /** What a start resolves with, as JS receives it. */
  private fun call(method: String, configuration: JSONObject = JSONObject(), onScreen: (Activity) -> Unit = {}) =
    jsonValue(host.call(GalleroSDKUIModule.NAME, method, JSONArray(listOf(configuration)), onScreen)!!.value) as JSONObject

  /** The fields of the document a screen returned. */
  private fun fields(method: String, configuration: JSONObject = JSONObject()) =
    fieldsOf(call(method, configuration).getJSONObject("data").getJSONObject("document"))

  @Test
  fun barcodeScannerShowsEachBarcodeAsJsMapsItAndReturnsThem() {
    // The frame holds a single QR code, so the screen finds exactly one item, the one described by
    // item below.
    mockCamera(renderBarcodes("qr.png", BarcodeFormat.QR_CODE to "https://example.com/ticket/42"))
    val item = mapOf("text" to "https://example.com/ticket/42", "format" to "QR_CODE")
    // Filled inside the screen callback after the mapped texts have been shown, and checked only
    // once the call has returned.
    var shown = emptySet<String?>()
    val result = call("startBarcodeScanner") { screen ->
      val request = host.eventData(GalleroSDKUIModule.BARCODE_ITEM_MAPPER_EVENT).single()
      // The uuid is left out because the test does not fix its value; the rest must equal the raw
      // text and the format name.
      assertEquals(item, request.getJSONObject("barcodeItem").toMap() - "uuid")
      assertTrue("https://example.com/ticket/42" in shownTexts(screen))
      val mapped = JSONObject().put("title", "Ticket 42").put("subtitle", "Row 7")
      // Answering the request by its barcodeItemUuid is what lets the screen show the title and
      // subtitle, so the shown texts are read only after this reply.
      host.call(GalleroSDKUIModule.NAME, "onBarcodeItemMapper", JSONArray(listOf(request.getString("barcodeItemUuid"), mapped)))
      shown = shownTexts(screen).keys
      // Submit closes the screen, and only then does the start resolve with result.
      press(screen, "Submit")
    }
    assertTrue(shown.containsAll(listOf("Ticket 42", "Row 7")))
    // The returned items keep the raw text and format, not the mapped title, so once the uuid is
    // dropped they equal item.
    val items = result.getJSONObject("data").getJSONArray("items").objects().map { it.toMap() - "uuid" }
    assertEquals("OK" to listOf(item), result.getString("status") to items)
  }

  @Test
  fun mrzDocumentDataHealthInsuranceCardAndCertificateScreensReadTheirDocuments() {
    // Two MRZ lines. The document number has a check digit, so fieldsOf appends its verdict, which
    // gives the VALID suffix expected below.
    picture("passport.png", "P<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<<<<<<<<<", "L898902C36UTO7408122F1204159ZE184226B<<<<<10")
    val mrz = fields("startMrzScanner")
    assertEquals(listOf("ERIKSSON", "L898902C3 VALID"), listOf(mrz["Surname"], mrz["DocumentNumber"]))
    // The data extractor reads the same picture to exactly the same fields as the MRZ scanner.
    assertEquals(mrz, fields("startDocumentDataExtractor"))

    // The numbered prefixes are stripped from the values, and none of these fields has a
    // check-digit verdict, so no suffix is added.
    picture("ehic.png", "3. DOE", "4. JOHN", "8. 80276001234567890123")
    assertEquals(mapOf("Surname" to "DOE", "GivenNames" to "JOHN", "CardNumber" to "80276001234567890123"), fields("startEhicScanner"))
    // Each start reads whichever picture was set last; here the recognizer splits the line into
    // its label and the date.
    picture("certificate.png", "Incapable of work since 01.03.2024")
    assertEquals(mapOf("Incapable of work since" to "01.03.2024"), fields("startMedicalCertRecognizer"))
  }

  @Test
  fun checkCardAndTextPatternScreensFindTheirLinesOnOnePicture() {
    // One picture with three lines, each picked out by a different scanner.
    picture("mixed.png", "021000021 123456789 0101", "4111 1111 1111 1111", "ORDER AB-1234")
    val check = mapOf("RoutingNumber" to "021000021 VALID", "AccountNumber" to "123456789", "CheckNumber" to "0101")
    // The current and legacy check screens must give identical fields.
    assertEquals(listOf(check, check), listOf(fields("startCheckScanner"), fields("startLegacyCheckRecognizer")))
    // The spaces are dropped from the returned card number, and its check verdict is VALID.
    assertEquals("4111111111111111 VALID", fields("startCreditCardScanner")["CardNumber"])
    // The pattern comes from the configuration, and only the matching part of the line is
    // returned, without the ORDER prefix.
    assertEquals(mapOf("Text" to "AB-1234"), fields("startTextPatternScanner", JSONObject().put("pattern", "[A-Z]{2}-\\d{4}")))
  }

  @Test
  fun vinScreensReadTheVinAWrongCheckDigitMarksItInvalidAndNoMatchCancelsWithTheResultCode() {
    // A 1 read as I would leave no VIN.
    mockCamera(renderText("vin.png", "1M8GDM9AXKP042788", font = Font("DejaVu Sans Mono", Font.PLAIN, 48)))
    // Both VIN screens read the monospaced frame to the same VIN with a valid check digit.
    val vin = mapOf("Vin" to "1M8GDM9AXKP042788 VALID")
    assertEquals(listOf(vin, vin), listOf(fields("startVinScanner"), fields("startLegacyVinScanner")))
    // This VIN has the same shape but a check digit that does not agree, so the legacy screen
    // still returns it, marked INVALID.
    picture("vin.png", "JH4KA7658MC012345")
    assertEquals(mapOf("Vin" to "JH4KA7658MC012345 INVALID"), fields("startLegacyVinScanner"))
    // No line on the VIN picture matches the pattern, so the screen finishes with result code 0
    // and the start resolves with CANCELED and this message rather than rejecting.
    assertEquals(
      mapOf("status" to "CANCELED", "message" to "Result code: 0"),
      call("startTextPatternScanner", JSONObject().put("pattern", "[A-Z]{2}-\\d{4}")).toMap(),
    )
  }
}
