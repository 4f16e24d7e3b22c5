/*
 * Runs SBDBarcodesDetection.detectOnImage on rendered images and compares what it finds as
 * format:text strings. The format configurations, when given, limit which codes count. A common
 * configuration's regexFilter drops codes whose text does not match, and a blank image gives an
 * empty list.
 */
package io.gallero.sdk_wrapper.document.operations.barcode_detection

import com.dravovex.app.host.renderBarcodes
import com.google.zxing.BarcodeFormat
import io.gallero.sdk_wrapper.initializeWrapper
import io.gallero.sdk_wrapper.objects
import io.gallero.sdk_wrapper.resolve
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SBDBarcodesDetectionTest {
  /**
   * One image holding a QR code and a Code 128 code, shared by both tests.
   */
  private val codes = renderBarcodes("codes.png", BarcodeFormat.QR_CODE to "https://example.org/q", BarcodeFormat.CODE_128 to "PARCEL-0042")

  /** The barcodes found, as format:text, with the format configurations given (none: no list). */
  private fun detect(imageUri: String, vararg formats: JSONObject): Set<String> {
    // With no formats the key is left out entirely, and then both codes are found, as the first
    // test shows.
    val configuration = JSONObject().apply { if (formats.isNotEmpty()) put("barcodeFormatConfigurations", JSONArray(formats.toList())) }
    // A set of format:text strings, so the order in which codes are found does not matter.
    return (resolve { SBDBarcodesDetection.detectOnImage(imageUri, configuration, it) } as JSONObject).getJSONArray("barcodes").objects().map { "${it.getString("format")}:${it.getString("text")}" }.toSet()
  }

  private fun format(type: String) = JSONObject().put("_type", type)

  @Test
  fun detectOnImageDecodesEveryCodeWithItsFormat() {
    initializeWrapper()
    assertEquals(setOf("QR_CODE:https://example.org/q", "CODE_128:PARCEL-0042"), detect(codes))
  }

  @Test
  fun theConfiguredFormatsAndRegexFilterDecideWhatIsFoundAndABlankImageGivesNothing() {
    initializeWrapper()
    // With only Code 128 configured, the QR code is not reported.
    assertEquals(setOf("CODE_128:PARCEL-0042"), detect(codes, format("BarcodeFormatCode128Configuration")))
    val digitsOnly = format("BarcodeFormatCommonConfiguration").put("regexFilter", "^[0-9]+$")
    // Neither text is all digits, so the filter removes both codes.
    assertEquals(emptySet<String>(), detect(codes, digitsOnly))
    // Given no codes, renderBarcodes makes an image with nothing to find, and the barcodes array
    // comes back empty.
    assertEquals(emptySet<String>(), detect(renderBarcodes("blank.png")))
  }
}
