/*
 * Exposes the SDK's full-screen scanners to JavaScript as promise-based methods and, for the
 * barcode scanner, runs a second round trip per found item. Every call, start or close, first
 * passes through withActivity, so with no current activity the promise is rejected before SBDRtuUi
 * is ever reached. The barcode scanner emits one device event per item and waits for JavaScript to
 * answer through onBarcodeItemMapper with the same UUID. When the React context is no longer
 * active, reactApplicationContextIfActiveOrWarn yields null and the safe calls skip the emit, so
 * that item gets no mapping request.
 */
package io.gallero.sdk.reactnative

import android.app.Activity
import android.content.Intent

import com.facebook.react.bridge.BaseActivityEventListener
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.modules.core.DeviceEventManagerModule

import io.gallero.sdk.reactnative.extensions.toJSON
import io.gallero.sdk.reactnative.extensions.toWritableMap
import io.gallero.sdk_wrapper.document.rtuui.SBDRtuUi
import io.gallero.sdk_wrapper.interfaces.SBResultDelegate

import org.json.JSONObject

/**
 * React Native bridge module that opens the ready-to-use screens, exposed to JavaScript under NAME.
 * Each method hands its promise to a new GalleroSDKPluginResultDelegate and starts or closes the
 * screen from the current activity; a start's promise settles when the screen's result comes back
 * through the activity's onActivityResult, which is handed on to SBDRtuUi.
 */
class GalleroSDKUIModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

  /**
   * The listener is registered once per module instance and forwards every activity result,
   * whatever its request code. Deciding which screen a result belongs to is left to SBDRtuUi.
   */
  init {
    reactContext.addActivityEventListener(object : BaseActivityEventListener() {
      // Only the request code, result code and intent are passed on; the activity argument is
      // dropped.
      override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        SBDRtuUi.onActivityResult(requestCode, resultCode, data)
      }
    })
  }

  override fun getName(): String {
    return NAME
  }

  /**
   * Screens open over the current activity; without one the promise is rejected and nothing
   * starts.
   */
  private fun withActivity(promise: Promise, call: (Activity, SBResultDelegate) -> Unit) {
    // currentActivity is read at call time, so a call made before an activity is attached, or
    // after it has gone, stops here.
    val activity = currentActivity ?: run {
      // Rejecting here returns from withActivity, so call never runs and no result delegate is
      // created. The promise is settled this once.
      promise.reject("", "There is no current activity to open the screen from.")
      return
    }
    // Each call gets a fresh delegate owning its own promise, so overlapping calls do not share or
    // overwrite each other's results.
    call(activity, GalleroSDKPluginResultDelegate(promise))
  }

  /**
   * The start methods take the screen's configuration as JSON.
   */
  private fun start(
    configuration: ReadableMap,
    promise: Promise,
    start: (Activity, JSONObject, SBResultDelegate) -> Unit
  ) = withActivity(promise) { activity, delegate -> start(activity, configuration.toJSON(), delegate) }

  /**
   * The screen asks JavaScript to map each barcode it found through a BARCODE_ITEM_MAPPER_EVENT
   * ({"barcodeItemUuid", "barcodeItem"}); JavaScript answers with onBarcodeItemMapper.
   */
  @ReactMethod
  fun startBarcodeScanner(configuration: ReadableMap, promise: Promise) =
    start(configuration, promise) { activity, json, delegate ->
      SBDRtuUi.startBarcodeScanner(activity, json, delegate) { item ->
        reactApplicationContextIfActiveOrWarn
          ?.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
          ?.emit(BARCODE_ITEM_MAPPER_EVENT, item.toWritableMap())
      }
    }

  /** The mapped data ({"title", "subtitle"}) of the barcode item sent with this UUID, null when it has none. */
  @ReactMethod
  fun onBarcodeItemMapper(barcodeItemUuid: String, barcodeMappedData: ReadableMap?) =
    SBDRtuUi.onBarcodeItemMapper(barcodeItemUuid, barcodeMappedData?.toJSON())

  /**
   * This screen takes a page as well as a configuration, so it calls withActivity directly instead
   * of start. Both maps are converted to JSON before the screen opens.
   */
  @ReactMethod
  fun startLegacyCroppingScreen(page: ReadableMap, configuration: ReadableMap, promise: Promise) =
    withActivity(promise) { activity, delegate ->
      SBDRtuUi.startLegacyCroppingScreen(activity, page.toJSON(), configuration.toJSON(), delegate)
    }

  /**
   * The start methods below pass an SBDRtuUi function reference straight to start. That only
   * compiles while the referenced function's parameters are exactly (Activity, JSONObject,
   * SBResultDelegate).
   */
  @ReactMethod
  fun startCheckScanner(configuration: ReadableMap, promise: Promise) =
    start(configuration, promise, SBDRtuUi::startCheckScanner)

  @ReactMethod
  fun startCreditCardScanner(configuration: ReadableMap, promise: Promise) =
    start(configuration, promise, SBDRtuUi::startCreditCardScanner)

  @ReactMethod
  fun startCroppingScreen(configuration: ReadableMap, promise: Promise) =
    start(configuration, promise, SBDRtuUi::startCroppingScreen)

  @ReactMethod
  fun startDocumentDataExtractor(configuration: ReadableMap, promise: Promise) =
    start(configuration, promise, SBDRtuUi::startDocumentDataExtractor)

  @ReactMethod
  fun startDocumentScanner(configuration: ReadableMap, promise: Promise) =
    start(configuration, promise, SBDRtuUi::startDocumentScanner)

  @ReactMethod
  fun startEhicScanner(configuration: ReadableMap, promise: Promise) =
    start(configuration, promise, SBDRtuUi::startEhicScanner)

  @ReactMethod
  fun startLegacyCheckRecognizer(configuration: ReadableMap, promise: Promise) =
    start(configuration, promise, SBDRtuUi::startLegacyCheckRecognizer)

  @ReactMethod
  fun startLegacyDocumentScanner(configuration: ReadableMap, promise: Promise) =
    start(configuration, promise, SBDRtuUi::startLegacyDocumentScanner)

  @ReactMethod
  fun startLegacyFinderDocumentScanner(configuration: ReadableMap, promise: Promise) =
    start(configuration, promise, SBDRtuUi::startLegacyFinderDocumentScanner)

  @ReactMethod
  fun startLegacyVinScanner(configuration: ReadableMap, promise: Promise) =
    start(configuration, promise, SBDRtuUi::startLegacyVinScanner)

  @ReactMethod
  fun startMedicalCertRecognizer(configuration: ReadableMap, promise: Promise) =
    start(configuration, promise, SBDRtuUi::startMedicalCertRecognizer)

  @ReactMethod
  fun startMrzScanner(configuration: ReadableMap, promise: Promise) =
    start(configuration, promise, SBDRtuUi::startMrzScanner)

  @ReactMethod
  fun startTextPatternScanner(configuration: ReadableMap, promise: Promise) =
    start(configuration, promise, SBDRtuUi::startTextPatternScanner)

  @ReactMethod
  fun startVinScanner(configuration: ReadableMap, promise: Promise) =
    start(configuration, promise, SBDRtuUi::startVinScanner)

  /**
   * The close methods pass their reference to withActivity, so each SBDRtuUi close function must
   * take (Activity, SBResultDelegate). Their promises are settled through that delegate, and they
   * are rejected the same way when no activity exists.
   */
  @ReactMethod
  fun closeDocumentScanner(promise: Promise) = withActivity(promise, SBDRtuUi::closeDocumentScanner)

  @ReactMethod
  fun closeEhicScanner(promise: Promise) = withActivity(promise, SBDRtuUi::closeEhicScanner)

  @ReactMethod
  fun closeLegacyCheckRecognizer(promise: Promise) = withActivity(promise, SBDRtuUi::closeLegacyCheckRecognizer)

  @ReactMethod
  fun closeLegacyCroppingScreen(promise: Promise) = withActivity(promise, SBDRtuUi::closeLegacyCroppingScreen)

  @ReactMethod
  fun closeLegacyDocumentScanner(promise: Promise) = withActivity(promise, SBDRtuUi::closeLegacyDocumentScanner)

  @ReactMethod
  fun closeLegacyFinderDocumentScanner(promise: Promise) =
    withActivity(promise, SBDRtuUi::closeLegacyFinderDocumentScanner)

  @ReactMethod
  fun closeLegacyVinScanner(promise: Promise) = withActivity(promise, SBDRtuUi::closeLegacyVinScanner)

  @ReactMethod
  fun closeMedicalCertRecognizer(promise: Promise) = withActivity(promise, SBDRtuUi::closeMedicalCertRecognizer)

  // Keep: Required for RN built in Event Emitter Calls.
  @ReactMethod
  fun addListener(type: String) {

  }

  // Keep: Required for RN built in Event Emitter Calls.
  @ReactMethod
  fun removeListeners(count: Int) {

  }

  /**
   * Both constants are part of the contract with JavaScript; renaming either breaks the JS side
   * without any compile error here.
   */
  companion object {

    /**
     * JavaScript reaches the module as NativeModules.RNGalleroSDKUI, beside RNGalleroSDK.
     */
    const val NAME = "RNGalleroSDKUI"

    /**
     * JS listeners must subscribe to this exact event name, and each answer must echo the
     * barcodeItemUuid carried in the event payload.
     */
    const val BARCODE_ITEM_MAPPER_EVENT = "barcodeItemMapper"
  }
}
