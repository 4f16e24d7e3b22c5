package io.gallero.sdk_wrapper.barcode.rtuui

import android.app.Activity
import android.content.Intent
import io.gallero.sap.SdkLicenseInfo
import io.gallero.sdk.barcode.BarcodeItem
import io.gallero.sdk.ui_v2.barcode.BarcodeScannerActivity
import io.gallero.sdk.ui_v2.barcode.configuration.BarcodeScannerScreenConfiguration
import io.gallero.sdk_wrapper.SBWrapper
import io.gallero.sdk_wrapper.interfaces.SBResultDelegate
import io.gallero.sdk_wrapper.rtuui.SBRtuUiBase
import org.json.JSONArray
import org.json.JSONObject

/**
 * The barcode scanner screen of the ready-to-use UI. Like SBDRtuUi it holds the pending screen
 * while its activity is open; onActivityResult takes only that screen's request code.
 */
object SBRtuUi {

    private var barcodeScanner: SBRtuUiBarcodeScanner? = null

    /**
     * The screen reports its barcodes as {"items": [...]}. The item mapper callback is not called:
     * the screen's stand-in shows no items to map yet.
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
            barcodeScanner = SBRtuUiBarcodeScanner(configurationAsJSON, resultDelegate, resultContract).apply {
                createIntentAndStartActivity(activity)
            }
        }
    }

    /**
     * Returns false when no pending barcode scanner has this request code; the pending one is
     * cleared once its result is handled.
     */
    @JvmStatic
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        val scanner = barcodeScanner?.takeIf { it.requestCode == requestCode } ?: return false
        barcodeScanner = null
        scanner.handleActivityResult(resultCode, data)
        return true
    }

    /** Mapped items have no screen to go to while the screen shows none, so they are dropped. */
    @JvmStatic
    fun onBarcodeItemMapper(barcodeItemUUID: String, barcodeMappedDataAsJSON: JSONObject?) = Unit

    private class SBRtuUiBarcodeScanner(
        wrapperConfiguration: JSONObject,
        resultDelegate: SBResultDelegate,
        resultContract: BarcodeScannerActivity.ResultContract,
    ) : SBRtuUiBase<BarcodeScannerScreenConfiguration, BarcodeScannerActivity.Result>(
        wrapperConfiguration,
        resultDelegate,
        resultContract,
        280415
    ) {
        override val configuration = BarcodeScannerScreenConfiguration(wrapperConfiguration)

        override fun handleResult(activityResult: BarcodeScannerActivity.Result) {
            val result = activityResult.result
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
