/*
 * Bridges the ui_v2 VIN scanner screen to the wrapper. It follows the same result flow as the
 * legacy VIN wrapper, but builds the screen configuration straight from the JSON object and passes
 * no name string to the base.
 */
package io.gallero.sdk_wrapper.document.rtuui.vin_scanner

import io.gallero.sdk.ui_v2.vin.VinScannerActivity
import io.gallero.sdk.ui_v2.vin.configuration.VinScannerScreenConfiguration
import io.gallero.sdk_wrapper.interfaces.SBResultDelegate
import io.gallero.sdk_wrapper.rtuui.SBRtuUiBase
import org.json.JSONObject

class SBDRtuUiVinScanner(
    wrapperConfiguration: JSONObject,
    resultDelegate: SBResultDelegate
) : SBRtuUiBase<VinScannerScreenConfiguration, VinScannerActivity.Result>(
    wrapperConfiguration,
    resultDelegate,
    VinScannerActivity.ResultContract(),
    280414,
) {

    override val configuration: VinScannerScreenConfiguration

    init {
        // Built before onConfigured is called; until this line the configuration is unassigned.
        configuration = VinScannerScreenConfiguration(wrapperConfiguration)
        onConfigured()
    }

    override fun handleResult(activityResult: VinScannerActivity.Result) {
        if (activityResult.resultOk) {
            val result = activityResult.result
            if (result != null) {
                // Only a non-null result reaches the delegate; null falls through to
                // handleFailureResult below.
                SBResultDelegate.sendResultWithStatusOnMainThread(resultDelegate, result.toJson())
            } else {
                handleFailureResult()
            }
        } else {
            // The activity's result code is passed through unchanged.
            handleCanceledResult(activityResult.resultCode)
        }
    }

    /**
     * Called internally once the configuration has been loaded.
     */
    protected fun onConfigured() {}
}
