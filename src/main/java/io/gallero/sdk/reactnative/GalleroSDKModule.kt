/*
 * Exposes native document scanning, recognition, PDF/TIFF, document storage and image-reference
 * operations to React Native JavaScript as promise-based calls. Each bridge method reshapes its
 * arguments and forwards them, with a GalleroSDKPluginResultDelegate wrapping the promise, to a
 * static SBD operations object. Arguments are reshaped in one of three ways: the whole ReadableMap
 * is converted with toJSON, the fields "imageFileUri" and "configuration" are pulled out, or
 * filter arrays are mapped to JSONObject lists. The module keeps no state of its own. Analytics
 * data is the one result that does not travel through a promise: once setAnalyticsServiceCallback
 * registers a listener, each item is pushed to JavaScript through the device event emitter under
 * ANALYTICS_EVENT.
 */
package io.gallero.sdk.reactnative

import android.app.Application

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.modules.core.DeviceEventManagerModule

import io.gallero.sdk.reactnative.extensions.toJSON
import io.gallero.sdk.reactnative.extensions.toWritableMap
import io.gallero.sdk_wrapper.document.operations.analytics.SBDAnalytics
import io.gallero.sdk_wrapper.document.operations.barcode_detection.SBDBarcodesDetection
import io.gallero.sdk_wrapper.document.operations.doc_analyzer.SBDDocumentQualityAnalyzer
import io.gallero.sdk_wrapper.document.operations.doc_data_extractor.SBDDocumentDataExtractor
import io.gallero.sdk_wrapper.document.operations.doc_detection.SBDDocumentDetection
import io.gallero.sdk_wrapper.document.operations.document.SBDDocument
import io.gallero.sdk_wrapper.document.operations.image_filters.SBDImageFilters
import io.gallero.sdk_wrapper.document.operations.image_operations.SBDImageOperations
import io.gallero.sdk_wrapper.document.operations.legacy_page.SBDLegacyPage
import io.gallero.sdk_wrapper.document.operations.license.SBDLicenseOperations
import io.gallero.sdk_wrapper.document.operations.mock.SBDMock
import io.gallero.sdk_wrapper.document.operations.ocr.SBDOcr
import io.gallero.sdk_wrapper.document.operations.pdf.SBDPdf
import io.gallero.sdk_wrapper.document.operations.pdf_extraction.SBDExtractFromPdf
import io.gallero.sdk_wrapper.document.operations.recognizers.check.SBDCheckRecognizer
import io.gallero.sdk_wrapper.document.operations.recognizers.credit_card.SBDCreditCardRecognizer
import io.gallero.sdk_wrapper.document.operations.recognizers.doc_data_extractor.SBDDocDataExtractorRecognizer
import io.gallero.sdk_wrapper.document.operations.recognizers.ehic.SBDEhicRecognizer
import io.gallero.sdk_wrapper.document.operations.recognizers.medical_cert.SBDMedicalCertRecognizer
import io.gallero.sdk_wrapper.document.operations.recognizers.mrz.SBDMrzRecognizer
import io.gallero.sdk_wrapper.document.operations.setup.SBDSetupOperations
import io.gallero.sdk_wrapper.document.operations.tif.SBDTiff

import org.json.JSONException
import org.json.JSONObject

import kotlin.math.roundToInt

/**
 * React Native bridge module exposed to JavaScript under NAME. Each method hands its promise to a
 * new GalleroSDKPluginResultDelegate, and the delegate settles it. Arguments are converted with
 * toJSON, or split into single values, before they reach the operations class.
 */
class GalleroSDKModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

  /**
   * React Native registers the module under the returned string, so JavaScript can only reach
   * these methods through NAME.
   */
  override fun getName(): String {
    return NAME
  }

  /**
   * initializeSDK is the only method that checks for a live React context before calling the SDK,
   * because it needs an Android Application to hand over.
   */
  @ReactMethod
  @Throws(JSONException::class)
  fun initializeSDK(options: ReadableMap, promise: Promise) {
    // reactApplicationContextIfActiveOrWarn yields null once the React instance is no longer
    // active. In that case the promise is rejected with an empty error code, and the method
    // returns before any SDK call is made, so no delegate is created.
    val context = reactApplicationContextIfActiveOrWarn?.applicationContext ?: run {
      promise.reject("", "React Native Instance has already disappeared.")
      return
    }
    // The cast assumes the application context is the Application object and throws
    // ClassCastException otherwise. The promise is rejected here only when initializeSdk returns
    // null; for any non-null return, settling the promise is left to the delegate.
    SBDSetupOperations.initializeSdk(context as Application, options.toJSON(), GalleroSDKPluginResultDelegate(promise)) ?: run {
      promise.reject("", "React Native Instance has already disappeared.")
    }
  }

  @ReactMethod
  fun getLicenseInfo(promise: Promise) {
    SBDLicenseOperations.getLicenseInfo(GalleroSDKPluginResultDelegate(promise))
  }

  @ReactMethod
  fun detectDocument(imageFileUri: String, promise: Promise) {
    // The image URI string goes through unchanged, and detection runs on the file rather than on a
    // page map.
    SBDDocumentDetection.detectDocumentOnImage(imageFileUri, GalleroSDKPluginResultDelegate(promise))
  }

  @ReactMethod
  @Throws(JSONException::class)
  fun documentQualityAnalyzer(params: ReadableMap, promise: Promise) {
    // Both keys are read with !!. A null or absent "imageFileUri" or "configuration" value throws
    // here, before the operations class or the delegate is reached. Only the configuration map is
    // converted to JSON; the URI stays a plain string.
    SBDDocumentQualityAnalyzer.analyze(
            params.getString("imageFileUri")!!,
            params.getMap("configuration")!!.toJSON(),
            GalleroSDKPluginResultDelegate(promise)
    )
  }

  @ReactMethod
  fun applyImageFilters(imageFileUri: String, filters: ReadableArray, promise: Promise) {
    // ReadableArray.toArrayList turns each nested map into a Java Map, which is then wrapped in a
    // JSONObject. The list keeps the JS order: two filter maps become a two-element list with the
    // first filter first. A non-map element fails the unchecked cast with ClassCastException.
    val filterList = filters.toArrayList().map { JSONObject(it as Map<String, Any>) }
    SBDImageFilters.applyFiltersOnImage(imageFileUri, filterList, GalleroSDKPluginResultDelegate(promise))
  }

  @ReactMethod
  fun getOCRConfigs(promise: Promise) {
    // This takes no arguments; the configs reach JavaScript only through the promise.
    SBDOcr.getConfigs(GalleroSDKPluginResultDelegate(promise))
  }

  @ReactMethod
  @Throws(JSONException::class)
  fun performOCR(args: ReadableMap, promise: Promise) {
    // The whole args map, nested maps and arrays included, is converted to one JSONObject, and the
    // operations class reads the keys it needs from it.
    SBDOcr.perform(args.toJSON(), GalleroSDKPluginResultDelegate(promise))
  }

  @ReactMethod
  @Throws(JSONException::class)
  fun createPDF(args: ReadableMap, promise: Promise) {
    SBDPdf.create(args.toJSON(), GalleroSDKPluginResultDelegate(promise))
  }

  @ReactMethod
  @Throws(JSONException::class)
  fun writeTIFF(args: ReadableMap, promise: Promise) {
    SBDTiff.write(args.toJSON(), GalleroSDKPluginResultDelegate(promise))
  }

  @ReactMethod
  @Throws(JSONException::class)
  fun extractPagesFromPdf(options: ReadableMap, promise: Promise) {
    // extractPagesFromPdf and extractImagesFromPdf take the same options map but call different
    // extraction entries.
    SBDExtractFromPdf.extractLegacyPages(options.toJSON(), GalleroSDKPluginResultDelegate(promise))
  }

  @ReactMethod
  @Throws(JSONException::class)
  fun extractImagesFromPdf(options: ReadableMap, promise: Promise) {
    SBDExtractFromPdf.extractImages(options.toJSON(), GalleroSDKPluginResultDelegate(promise))
  }

  @ReactMethod
  fun rotateImage(imageFileUri: String, degrees: Double, promise: Promise) {
    // JavaScript numbers arrive as Double, and the rotation angle is passed on as is with no
    // rounding, unlike rotatePage's count.
    SBDImageOperations.rotateImage(imageFileUri, degrees, GalleroSDKPluginResultDelegate(promise))
  }

  @ReactMethod
  fun createPage(imageUri: String, promise: Promise) {
    SBDLegacyPage.createPage(imageUri, GalleroSDKPluginResultDelegate(promise))
  }

  @ReactMethod
  @Throws(JSONException::class)
  fun detectDocumentOnPage(pageMap: ReadableMap, promise: Promise) {
    // The page object from JavaScript is converted to JSON as a whole, so every field it carries
    // reaches SBDDocumentDetection.
    SBDDocumentDetection.detectDocumentOnPage(pageMap.toJSON(), GalleroSDKPluginResultDelegate(promise))
  }

  @ReactMethod
  @Throws(JSONException::class)
  fun detectBarcodesOnImage(params: ReadableMap, promise: Promise) {
    // This uses the same params shape as documentQualityAnalyzer: an "imageFileUri" string plus a
    // "configuration" map, each required through !!.
    SBDBarcodesDetection.detectOnImage(
            params.getString("imageFileUri")!!,
            params.getMap("configuration")!!.toJSON(),
            GalleroSDKPluginResultDelegate(promise)
    )
  }

  @ReactMethod
  @Throws(JSONException::class)
  fun applyImageFiltersOnPage(pageMap: ReadableMap, filters: ReadableArray, promise: Promise) {
    // Filters are converted exactly as in applyImageFilters, while the page itself travels as one
    // JSONObject.
    val filterList = filters.toArrayList().map { JSONObject(it as Map<String, Any>) }
    SBDImageFilters.applyFiltersOnPage(pageMap.toJSON(), filterList, GalleroSDKPluginResultDelegate(promise))
  }

  @ReactMethod
  @Throws(JSONException::class)
  fun rotatePage(pageMap: ReadableMap, times: Double, promise: Promise) {
    // roundToInt turns the JS number into a whole rotation count, rounding ties upward: 1.4
    // becomes 1, 2.5 becomes 3 and -2.5 becomes -2. A NaN value throws IllegalArgumentException
    // before the SDK is called.
    SBDLegacyPage.rotatePage(pageMap.toJSON(), times.roundToInt(), GalleroSDKPluginResultDelegate(promise))
  }

  @ReactMethod
  @Throws(JSONException::class)
  fun removePage(pageMap: ReadableMap, promise: Promise) {
    SBDLegacyPage.removePage(pageMap.toJSON(), GalleroSDKPluginResultDelegate(promise))
  }

  @ReactMethod
  @Throws(JSONException::class)
  fun setDocumentImage(pageMap: ReadableMap, imageUri: String, promise: Promise) {
    // The page map and the new image URI are passed separately, so the URI does not need to be
    // placed inside the page object.
    SBDLegacyPage.setDocumentImage(pageMap.toJSON(), imageUri, GalleroSDKPluginResultDelegate(promise))
  }

  @ReactMethod
  fun cleanup(promise: Promise) {
    // cleanup takes no arguments and relies entirely on SBDSetupOperations; this module holds
    // nothing that it must reset.
    SBDSetupOperations.cleanup(GalleroSDKPluginResultDelegate(promise))
  }

  @ReactMethod
  @Throws(JSONException::class)
  fun recognizeMrz(
    params: ReadableMap,
    promise: Promise
  ) {
    // Like every recognizer method below, this one reads the required "imageFileUri" and
    // "configuration" fields, converting only the configuration to JSON.
    SBDMrzRecognizer.recognize(
      params.getString("imageFileUri")!!,
      params.getMap("configuration")!!.toJSON(),
      GalleroSDKPluginResultDelegate(promise)
    )
  }

  @ReactMethod
  @Throws(JSONException::class)
  fun recognizeCheck(
    params: ReadableMap,
    promise: Promise
  ) {
    SBDCheckRecognizer.recognize(
      params.getString("imageFileUri")!!,
      params.getMap("configuration")!!.toJSON(),
      GalleroSDKPluginResultDelegate(promise)
    )
  }

  @ReactMethod
  @Throws(JSONException::class)
  fun recognizeMedicalCertificate(
    params: ReadableMap,
    promise: Promise
  ) {
    SBDMedicalCertRecognizer.recognize(
      params.getString("imageFileUri")!!,
      params.getMap("configuration")!!.toJSON(),
      GalleroSDKPluginResultDelegate(promise)
    )
  }

  @ReactMethod
  @Throws(JSONException::class)
  fun recognizeEHIC(
          params: ReadableMap,
          promise: Promise
  ) {
    SBDEhicRecognizer.recognize(
            params.getString("imageFileUri")!!,
            params.getMap("configuration")!!.toJSON(),
            GalleroSDKPluginResultDelegate(promise)
    )
  }

  @ReactMethod
  @Throws(JSONException::class)
  fun recognizeCreditCard(
          params: ReadableMap,
          promise: Promise
  ) {
    SBDCreditCardRecognizer.recognize(
            params.getString("imageFileUri")!!,
            params.getMap("configuration")!!.toJSON(),
            GalleroSDKPluginResultDelegate(promise)
    )
  }

  @ReactMethod
  @Throws(JSONException::class)
  fun documentDataExtractor(
          params: ReadableMap,
          promise: Promise
  ) {
    SBDDocDataExtractorRecognizer.recognize(
            params.getString("imageFileUri")!!,
            params.getMap("configuration")!!.toJSON(),
            GalleroSDKPluginResultDelegate(promise)
    )
  }

  @ReactMethod
  @Throws(JSONException::class)
  fun refreshImageUris(map: ReadableMap, promise: Promise) {
    // The whole map is converted to JSON, and its shape is left for SBDLegacyPage to interpret.
    SBDLegacyPage.refreshImageUris(map.toJSON(), GalleroSDKPluginResultDelegate(promise))
  }

  @ReactMethod
  fun getImageData(imageFileUri: String, promise: Promise) {
    SBDImageOperations.getImageData(imageFileUri, GalleroSDKPluginResultDelegate(promise))
  }

  @ReactMethod
  @Throws(JSONException::class)
  fun verifyDocument(params: ReadableMap, promise: Promise) {
    // verifyDocument hands the full params map to SBDDocumentDataExtractor rather than splitting
    // out fields the way the recognizer methods do.
    SBDDocumentDataExtractor.verifyDocument(params.toJSON(), GalleroSDKPluginResultDelegate(promise))
  }

  @ReactMethod
  @Throws(JSONException::class)
  fun mockCamera(params: ReadableMap, promise: Promise) {
    SBDMock.camera(params.toJSON(), GalleroSDKPluginResultDelegate(promise))
  }

  @ReactMethod
  fun setAnalyticsServiceCallback(promise: Promise) {
    // The lambda runs once per analytics item. It looks up the context again on every call, so an
    // item that arrives after the React instance has gone is dropped silently by the safe calls
    // instead of throwing. The promise is settled by the delegate, independently of any later
    // events.
    SBDAnalytics.subscribe(GalleroSDKPluginResultDelegate(promise)) { data ->
      reactApplicationContextIfActiveOrWarn
              ?.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
              ?.emit(ANALYTICS_EVENT, data.toWritableMap())
    }
  }

  @ReactMethod
  fun removeAnalyticsServiceCallback(promise: Promise) {
    // This calls the same subscribe entry but passes null in place of the emitter lambda that
    // setAnalyticsServiceCallback installed.
    SBDAnalytics.subscribe(GalleroSDKPluginResultDelegate(promise), null)
  }

  @ReactMethod
  @Throws(JSONException::class)
  fun createDocument(params: ReadableMap, promise: Promise) {
    // Document methods either take a bare document ID string or a params map converted wholesale
    // to JSON; the ID is never validated here.
    SBDDocument.create(params.toJSON(), GalleroSDKPluginResultDelegate(promise))
  }

  @ReactMethod
  @Throws(JSONException::class)
  fun createDocumentFromLegacyPages(params: ReadableMap, promise: Promise) {
    SBDDocument.createFromLegacyPages(params.toJSON(), GalleroSDKPluginResultDelegate(promise))
  }

  @ReactMethod
  fun createDocumentFromPDF(pdfUri: String, promise: Promise) {
    // The PDF URI string is passed through unchanged.
    SBDDocument.createFromPDF(pdfUri, GalleroSDKPluginResultDelegate(promise))
  }

  @ReactMethod
  fun documentExists(documentID: String, promise: Promise) {
    SBDDocument.exists(documentID, GalleroSDKPluginResultDelegate(promise))
  }

  @ReactMethod
  fun loadDocument(documentID: String, promise: Promise) {
    SBDDocument.load(documentID, GalleroSDKPluginResultDelegate(promise))
  }

  @ReactMethod
  fun storedDocumentIDs(promise: Promise) {
    SBDDocument.storedIDs(GalleroSDKPluginResultDelegate(promise))
  }

  @ReactMethod
  fun cloneDocument(documentID: String, promise: Promise) {
    SBDDocument.clone(documentID, GalleroSDKPluginResultDelegate(promise))
  }

  @ReactMethod
  fun deleteDocument(documentID: String, promise: Promise) {
    SBDDocument.delete(documentID, GalleroSDKPluginResultDelegate(promise))
  }

  @ReactMethod
  fun deleteAllDocuments(promise: Promise) {
    SBDDocument.deleteAll(GalleroSDKPluginResultDelegate(promise))
  }

  @ReactMethod
  @Throws(JSONException::class)
  fun createPDFForDocument(params: ReadableMap, promise: Promise) {
    // createPDFForDocument and createTIFFForDocument are routed to the SBDPdf and SBDTiff objects,
    // not to SBDDocument.
    SBDPdf.createFromDocument(params.toJSON(), GalleroSDKPluginResultDelegate(promise))
  }

  @ReactMethod
  @Throws(JSONException::class)
  fun createTIFFForDocument(params: ReadableMap, promise: Promise) {
    SBDTiff.createFromDocument(params.toJSON(), GalleroSDKPluginResultDelegate(promise))
  }

  @ReactMethod
  @Throws(JSONException::class)
  fun addPage(params: ReadableMap, promise: Promise) {
    // addPage, movePage, modifyPage and removePageFromDocument each take a single params map;
    // which document and page are meant is read from it by SBDDocument.
    SBDDocument.addPage(params.toJSON(), GalleroSDKPluginResultDelegate(promise))
  }

  @ReactMethod
  @Throws(JSONException::class)
  fun movePage(params: ReadableMap, promise: Promise) {
    SBDDocument.movePage(params.toJSON(), GalleroSDKPluginResultDelegate(promise))
  }

  @ReactMethod
  @Throws(JSONException::class)
  fun modifyPage(params: ReadableMap, promise: Promise) {
    SBDDocument.modifyPage(params.toJSON(), GalleroSDKPluginResultDelegate(promise))
  }

  @ReactMethod
  @Throws(JSONException::class)
  fun removePageFromDocument(params: ReadableMap, promise: Promise) {
    SBDDocument.removePage(params.toJSON(), GalleroSDKPluginResultDelegate(promise))
  }

  @ReactMethod
  fun removeAllPages(documentID: String, promise: Promise) {
    // removeAllPages needs only the document ID, unlike the single-page methods above.
    SBDDocument.removeAllPages(documentID, GalleroSDKPluginResultDelegate(promise))
  }

  @ReactMethod
  fun imageRefDeserialize(uniqueId: String, promise: Promise) {
    // Image references are addressed by the uniqueId string alone, and every imageRef method hands
    // that string straight to SBDImageOperations.
    SBDImageOperations.imageRefDeserialize(uniqueId, GalleroSDKPluginResultDelegate(promise))
  }

  @ReactMethod
  fun imageRefSerialize(uniqueId: String, promise: Promise) {
    SBDImageOperations.imageRefSerialize(uniqueId, GalleroSDKPluginResultDelegate(promise))
  }

  @ReactMethod
  @Throws(JSONException::class)
  fun imageRefFromImageFileUri(uri: String, options: ReadableMap, promise: Promise) {
    // Only the options map is converted; the URI stays a separate string argument.
    SBDImageOperations.imageRefFromImageFileUri(uri, options.toJSON(),
      GalleroSDKPluginResultDelegate(promise))
  }

  @ReactMethod
  @Throws(JSONException::class)
  fun imageRefFromEncodedBuffer(buffer: String, options: ReadableMap, promise: Promise) {
    // The buffer arrives as a JS string and is forwarded without any decoding in this module.
    SBDImageOperations.imageRefFromEncodedBuffer(buffer, options.toJSON(),
      GalleroSDKPluginResultDelegate(promise))
  }

  @ReactMethod
  fun imageRefClone(uniqueId: String, promise: Promise) {
    SBDImageOperations.imageRefClone(uniqueId, GalleroSDKPluginResultDelegate(promise))
  }

  @ReactMethod
  fun imageRefHibernate(uniqueId: String, promise: Promise) {
    SBDImageOperations.imageRefHibernate(uniqueId, GalleroSDKPluginResultDelegate(promise))
  }

  @ReactMethod
  fun imageRefClear(uniqueId: String, promise: Promise) {
    SBDImageOperations.imageRefClear(uniqueId, GalleroSDKPluginResultDelegate(promise))
  }

  @ReactMethod
  fun imageRefInfo(uniqueId: String, promise: Promise) {
    SBDImageOperations.imageRefInfo(uniqueId, GalleroSDKPluginResultDelegate(promise))
  }

  @ReactMethod
  @Throws(JSONException::class)
  fun imageRefSaveImage(uniqueId: String, path: String, options: ReadableMap, promise: Promise) {
    // The target path is passed as given, and the encoding options are converted to JSON.
    SBDImageOperations.imageRefSaveImage(uniqueId, path, options.toJSON(),
      GalleroSDKPluginResultDelegate(promise))
  }

  @ReactMethod
  @Throws(JSONException::class)
  fun imageRefEncodeImage(uniqueId: String, options: ReadableMap, promise: Promise) {
    SBDImageOperations.imageRefEncodeImage(uniqueId, options.toJSON(),
      GalleroSDKPluginResultDelegate(promise))
  }

  @ReactMethod
  fun imageRefRelease(uniqueId: String, promise: Promise) {
    // imageRefRelease acts on one uniqueId, while imageRefReleaseAll below takes no ID.
    SBDImageOperations.imageRefRelease(uniqueId, GalleroSDKPluginResultDelegate(promise))
  }

  @ReactMethod
  fun makeSnapshot(promise: Promise) {
    // makeSnapshot takes no arguments; its result comes back only through the promise.
    SBDImageOperations.makeSnapshot(GalleroSDKPluginResultDelegate(promise))
  }

  @ReactMethod
  fun imageRefReleaseAll(promise: Promise) {
    SBDImageOperations.releaseAllImageRefs(GalleroSDKPluginResultDelegate(promise))
  }

  // Keep: Required for RN built in Event Emitter Calls.
  @ReactMethod
  fun addListener(type: String) {

  }

  // Keep: Required for RN built in Event Emitter Calls.
  @ReactMethod
  fun removeListeners(count: Int) {

  }

  /**
   * These constants are shared by the bridge registration and the analytics emitter.
   */
  companion object {

    /**
     * JavaScript reaches the module as NativeModules.RNGalleroSDK, so renaming this breaks every
     * call from the JS side.
     */
    const val NAME = "RNGalleroSDK"
    /**
     * JavaScript listeners must subscribe to this exact event name on the device event emitter to
     * receive the items emitted from setAnalyticsServiceCallback.
     */
    const val ANALYTICS_EVENT = "analyticsEvent"
  }
}
