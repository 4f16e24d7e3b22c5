/*
 * Opens the ready-to-use barcode scanner screen and routes its answers back to the caller.
 * startBarcodeScanner builds an SBRtuUiBarcodeScanner, stores it and starts its activity. The host
 * must forward its activity results to onActivityResult so the stored scanner can report through
 * its SBResultDelegate. When a mapper callback is given, each barcode the screen shows waits in
 * pendingMappings under a fresh UUID until onBarcodeItemMapper answers for it.
 */
package io.gallero.sdk_wrapper.barcode.rtuui

import android.app.Activity
import android.content.Intent
import io.gallero.sap.SdkLicenseInfo
import io.gallero.sdk.barcode.BarcodeItem
import io.gallero.sdk.ui_v2.barcode.BarcodeScannerActivity
import io.gallero.sdk.ui_v2.barcode.configuration.BarcodeItemMapper
import io.gallero.sdk.ui_v2.barcode.configuration.BarcodeMappedData
import io.gallero.sdk.ui_v2.barcode.configuration.BarcodeScannerScreenConfiguration
import io.gallero.sdk_wrapper.SBWrapper
import io.gallero.sdk_wrapper.interfaces.SBResultDelegate
import io.gallero.sdk_wrapper.rtuui.SBRtuUiBase
import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * The barcode scanner screen of the ready-to-use UI. Like SBDRtuUi it holds the pending screen
 * while its activity is open; onActivityResult takes only that screen's request code.
 */
object SBRtuUi {

    /**
     * Only one pending scanner is held, and starting again overwrites it.
     */
    private var barcodeScanner: SBRtuUiBarcodeScanner? = null

    /** The screen's answers for the items handed to the item mapper callback, by the UUID they went with. */
    private val pendingMappings = ConcurrentHashMap<String, (BarcodeMappedData?) -> Unit>()

    /**
     * The screen reports its barcodes as {"items": [...]}. With an item mapper callback, the screen
     * hands it each barcode as {"barcodeItemUuid", "barcodeItem"} and shows what
     * onBarcodeItemMapper answers for that UUID.
     */
    @JvmStatic
    fun startBarcodeScanner(
        activity: Activity,
        licenseInfo: SdkLicenseInfo,
        configurationAsJSON: JSONObject,
        resultDelegate: SBResultDelegate,
        resultContract: BarcodeScannerActivity.ResultContract,
        wrapperMapBarcodeItemCallback: ((JSONObject) -> Unit)?,
    ) {
        SBWrapper.runFunction(licenseInfo, resultDelegate) {
            // The scanner is stored before its activity starts, so a result arriving later can
            // find it.
            barcodeScanner = SBRtuUiBarcodeScanner(
                configurationAsJSON, resultDelegate, resultContract, wrapperMapBarcodeItemCallback
            ).apply {
                createIntentAndStartActivity(activity)
            }
        }
    }

    /**
     * Returns false when no pending barcode scanner has this request code; the pending one, and
     * the mappings its screen still waits for, are cleared once its result is handled.
     */
    @JvmStatic
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // takeIf leaves a scanner whose request code does not match in place, so it can still
        // receive its own result.
        val scanner = barcodeScanner?.takeIf { it.requestCode == requestCode } ?: return false
        barcodeScanner = null
        // This drops the answer callbacks of the closed screen, so a late onBarcodeItemMapper call
        // for one of them is ignored.
        pendingMappings.clear()
        // State is cleared before the result is handled, so it is gone even when handling throws.
        scanner.handleActivityResult(resultCode, data)
        return true
    }

    /**
     * The mapped data ({"title", "subtitle"}) of the item handed out with this UUID goes to its
     * screen, null meaning none; an unknown or answered UUID is ignored.
     */
    @JvmStatic
    fun onBarcodeItemMapper(barcodeItemUUID: String, barcodeMappedDataAsJSON: JSONObject?) {
        pendingMappings.remove(barcodeItemUUID)?.invoke(barcodeMappedDataAsJSON?.let {
            // A missing key gives optString's default rather than null. A null mapped-data object
            // is the only way to pass null to the screen.
            BarcodeMappedData(it.optString("title"), it.optString("subtitle"))
        })
    }

    /**
     * Request code 280415 is how onActivityResult recognises this screen's result.
     */
    private class SBRtuUiBarcodeScanner(
        wrapperConfiguration: JSONObject,
        resultDelegate: SBResultDelegate,
        resultContract: BarcodeScannerActivity.ResultContract,
        mapBarcodeItem: ((JSONObject) -> Unit)?,
    ) : SBRtuUiBase<BarcodeScannerScreenConfiguration, BarcodeScannerActivity.Result>(
        wrapperConfiguration,
        resultDelegate,
        resultContract,
        280415
    ) {
        override val configuration = BarcodeScannerScreenConfiguration(wrapperConfiguration).apply {
            // Without a wrapper callback the mapper stays null.
            barcodeItemMapper = mapBarcodeItem?.let { callback ->
                BarcodeItemMapper { item, result ->
                    val uuid = UUID.randomUUID().toString()
                    // The entry is stored before the callback runs, so an answer that arrives
                    // during the callback still finds it.
                    pendingMappings[uuid] = result
                    callback(JSONObject().put("barcodeItemUuid", uuid).put("barcodeItem", item.toJson()))
                }
            }
        }

        override fun handleResult(activityResult: BarcodeScannerActivity.Result) {
            val result = activityResult.result
            // The order of the checks matters. A screen that was not OK reports as canceled even
            // if it carries a result, and an OK screen with a null result is a failure.
            when {
                !activityResult.resultOk -> handleCanceledResult(activityResult.resultCode)
                result == null -> handleFailureResult()
                else -> SBResultDelegate.sendResultWithStatusOnMainThread(
                    resultDelegate,
                    JSONObject().put("items", JSONArray(result.barcodes.map(BarcodeItem::toJson)))
                )
            }
        }
    }
}
