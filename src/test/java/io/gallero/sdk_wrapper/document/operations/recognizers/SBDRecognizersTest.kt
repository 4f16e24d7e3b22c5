/*
 * Runs each of the wrapper's document recognizers under Robolectric on images made from lines of
 * text, then compares the fields or the error that each call settles with. Every test initializes
 * the wrapper first. It then passes an image URI with an empty configuration through settle and
 * reads the document from the recorded outcome. The passport zone is shared by the MRZ test and
 * the data extractor test, and the extracted passport is fed back to verifyDocument.
 */
package io.gallero.sdk_wrapper.document.operations.recognizers

import com.dravovex.app.host.renderText
import io.gallero.sdk_wrapper.RecordingDelegate
import io.gallero.sdk_wrapper.document.operations.doc_data_extractor.SBDDocumentDataExtractor
import io.gallero.sdk_wrapper.document.operations.recognizers.check.SBDCheckRecognizer
import io.gallero.sdk_wrapper.document.operations.recognizers.credit_card.SBDCreditCardRecognizer
import io.gallero.sdk_wrapper.document.operations.recognizers.doc_data_extractor.SBDDocDataExtractorRecognizer
import io.gallero.sdk_wrapper.document.operations.recognizers.ehic.SBDEhicRecognizer
import io.gallero.sdk_wrapper.document.operations.recognizers.medical_cert.SBDMedicalCertRecognizer
import io.gallero.sdk_wrapper.document.operations.recognizers.mrz.SBDMrzRecognizer
import io.gallero.sdk_wrapper.fieldsOf
import io.gallero.sdk_wrapper.initializeWrapper
import io.gallero.sdk_wrapper.interfaces.SBResultDelegate
import io.gallero.sdk_wrapper.settle
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The shape of every recognizer's recognize (image URI, configuration, delegate), so that the last
 * test can run all six from one list.
 */
private typealias Recognizer = (String, JSONObject, SBResultDelegate) -> Unit

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SBDRecognizersTest {
  /**
   * Passport zone of 44 characters a line, whose check digits all match: L898902C3 gives 6 under
   * the weights 7, 3, 1. So each checked field below ends in VALID.
   */
  private val passport = arrayOf("P<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<<<<<<<<<", "L898902C36UTO7408122F1204159ZE184226B<<<<<10")
  private val passportFields = mapOf(
    "DocumentType" to "P", "IssuingAuthority" to "UTO", "Surname" to "ERIKSSON", "GivenNames" to "ANNA MARIA",
    "DocumentNumber" to "L898902C3 VALID", "Nationality" to "UTO", "BirthDate" to "740812 VALID", "Gender" to "F",
    "ExpiryDate" to "120415 VALID", "OptionalData" to "ZE184226B VALID", "CompositeCheckDigit" to "0 VALID",
  )

  /**
   * The returned string is the URI handed to the recognizers, and it appears word for word in
   * their error messages.
   */
  private fun image(name: String, vararg lines: String) = renderText(name, *lines, width = 1700)

  private fun recognize(recognizer: Recognizer, uri: String) = settle { recognizer(uri, JSONObject(), it) }

  private fun document(outcome: RecordingDelegate) = (outcome.result as JSONObject).getJSONObject("document")

  private fun fields(outcome: RecordingDelegate) = fieldsOf(document(outcome))

  @Test
  fun recognizeMrzGivesThePassportZonesFieldsWithTheirCheckDigitsVerified() {
    initializeWrapper()
    assertEquals(passportFields, fields(recognize(SBDMrzRecognizer::recognize, image("passport.png", *passport))))
  }

  @Test
  fun anIdCardZoneOfThreeLinesIsReadAndAWrongCheckDigitMarksItsFieldsInvalid() {
    initializeWrapper()
    // ID card zone of three 30-character lines. D23145890 weighs to 207, so its check digit is 7,
    // not the printed 8. The composite digit 6 covers that field too and fails with it, while
    // 740812 (digit 2) and 120415 (digit 9) still pass.
    val card = image("id.png", "I<UTOD231458908<<<<<<<<<<<<<<<", "7408122F1204159UTO<<<<<<<<<<<6", "ERIKSSON<<ANNA<MARIA<<<<<<<<<<")
    val fields = fields(recognize(SBDMrzRecognizer::recognize, card))
    assertEquals("D23145890 INVALID", fields["DocumentNumber"])
    assertEquals("6 INVALID", fields["CompositeCheckDigit"])
    assertEquals(listOf("740812 VALID", "120415 VALID", "UTO", "ERIKSSON", "ANNA MARIA"),
      listOf("BirthDate", "ExpiryDate", "Nationality", "Surname", "GivenNames").map(fields::get))
  }

  @Test
  fun recognizeCheckTakesTheNumbersAfterAValidRoutingNumber() {
    initializeWrapper()
    // Under the weights 3, 7, 1 the routing digits 021000021 sum to 30, a multiple of 10, hence
    // VALID; the account and check numbers carry no status.
    val check = image("check.png", "PAY TO THE ORDER OF JOHN DOE", "021000021 123456789 0101")
    assertEquals(
      mapOf("RoutingNumber" to "021000021 VALID", "AccountNumber" to "123456789", "CheckNumber" to "0101"),
      fields(recognize(SBDCheckRecognizer::recognize, check)),
    )
    // A last digit of 2 makes that sum 31, and the whole check is rejected rather than marked
    // INVALID.
    val badRouting = image("bad-check.png", "021000022 123456789 0101")
    assertEquals("Cannot recognize check on the given image: $badRouting", recognize(SBDCheckRecognizer::recognize, badRouting).error)
  }

  @Test
  fun recognizeMedicalCertificateGivesEachDatedLine() {
    initializeWrapper()
    // The undated title line gives no field; on each dated line, the text before the date becomes
    // the key.
    val certificate = image("certificate.png", "Certificate of incapacity for work", "Incapable of work since 01.03.2024", "Expected to last until 15.03.2024")
    assertEquals(
      mapOf("Incapable of work since" to "01.03.2024", "Expected to last until" to "15.03.2024"),
      fields(recognize(SBDMedicalCertRecognizer::recognize, certificate)),
    )
  }

  @Test
  fun recognizeEhicGivesTheCardsNumberedFields() {
    initializeWrapper()
    // The leading numbers 3, 4, 5, 8 and 9 pick the field, and they are dropped from its value.
    val card = image("ehic.png", "3. DOE", "4. JOHN", "5. 01/01/1980", "8. 80276001234567890123", "9. 31/12/2030")
    assertEquals(
      mapOf("Surname" to "DOE", "GivenNames" to "JOHN", "BirthDate" to "01/01/1980", "CardNumber" to "80276001234567890123", "ExpiryDate" to "31/12/2030"),
      fields(recognize(SBDEhicRecognizer::recognize, card)),
    )
  }

  @Test
  fun recognizeCreditCardGivesALuhnValidNumberAndTheExpiry() {
    initializeWrapper()
    // Luhn doubles every second digit from the right: 8 for the leading 4, 14 for seven doubled
    // 1s, plus 8 for the undoubled 1s, 30 in all. The number also loses its spaces.
    val card = image("card.png", "BANK OF EXAMPLE", "4111 1111 1111 1111", "VALID THRU 12/27", "JOHN DOE")
    assertEquals(mapOf("CardNumber" to "4111111111111111 VALID", "ExpiryDate" to "12/27"), fields(recognize(SBDCreditCardRecognizer::recognize, card)))
    // A last digit of 2 makes the Luhn sum 31, so no card is reported.
    val luhnInvalid = image("bad-card.png", "4111 1111 1111 1112", "VALID THRU 12/27")
    assertEquals("Cannot recognize credit card on the given image: $luhnInvalid", recognize(SBDCreditCardRecognizer::recognize, luhnInvalid).error)
  }

  @Test
  fun documentDataExtractorReadsAZoneOrACardAndVerifyDocumentComparesTheParts() {
    initializeWrapper()
    val passportOutcome = recognize(SBDDocDataExtractorRecognizer::recognize, image("passport.png", *passport))
    assertEquals("MRZ", document(passportOutcome).getString("type"))
    assertEquals(passportFields, fields(passportOutcome))
    val card = recognize(SBDDocDataExtractorRecognizer::recognize, image("ehic.png", "3. DOE", "8. 80276001234567890123"))
    assertEquals("EuropeanHealthInsuranceCard", document(card).getString("type"))

    fun verify(vararg parts: JSONObject) = settle {
      SBDDocumentDataExtractor.verifyDocument(JSONObject().put("documentParts", JSONArray(parts.toList())).put("configuration", JSONObject()), it)
    }
    val front = document(passportOutcome)
    assertEquals("{\"passed\":true,\"failedFieldTypes\":[]}", verify(front).result.toString())
    // A deep copy made through its JSON text, so front stays unchanged. Fields 4 and 6 are
    // DocumentNumber and BirthDate in the extracted order: one gets a differing value, the other
    // is marked INVALID, and both fail.
    val back = JSONObject(front.toString()).apply {
      getJSONArray("fields").getJSONObject(4).put("value", "X00000000")
      getJSONArray("fields").getJSONObject(6).put("validationStatus", "INVALID")
    }
    assertEquals("{\"passed\":false,\"failedFieldTypes\":[\"DocumentNumber\",\"BirthDate\"]}", verify(front, back).result.toString())
    // No parts at all is an error, not a pass.
    assertEquals("Document list is empty", verify().error)
  }

  @Test
  fun aBlankImageIsNotRecognizedAndAnUnparsableUriIsRejected() {
    initializeWrapper()
    val blank = image("blank.png")
    val recognizers = listOf<Recognizer>(
      SBDMrzRecognizer::recognize, SBDCheckRecognizer::recognize, SBDMedicalCertRecognizer::recognize,
      SBDEhicRecognizer::recognize, SBDCreditCardRecognizer::recognize, SBDDocDataExtractorRecognizer::recognize,
    )
    // Only the medical certificate recognizer's message leaves out the URI.
    assertEquals(
      listOf("MRZ on the given image: $blank", "check on the given image: $blank", "Medical Certificate.",
        "EHIC on the given image: $blank", "credit card on the given image: $blank", "Document on the given image: $blank",
      ).map { "Cannot recognize $it" },
      recognizers.map { recognize(it, blank).error },
    )
    // A URI of a single space cannot be parsed by any of the six.
    assertEquals(List(6) { "Unknown error while parsing URI" }, recognizers.map { recognize(it, " ").error })
  }
}
