/*
 * Bridges the legacy VIN scanner screen to the wrapper: init parses the wrapper JSON into a
 * VinScannerConfiguration, and handleResult passes the converted result, a failure or a
 * cancellation to the result delegate.
 */
package io.gallero.sdk_wrapper.document.rtuui.vin_scanner

import io.gallero.sdk.ui.view.vin.VinScannerActivity
import io.gallero.sdk.ui.view.vin.configuration.VinScannerConfiguration
import io.gallero.sdk_wrapper.interfaces.SBResultDelegate
import io.gallero.sdk_wrapper.rtuui.SBRtuUiBase
import org.json.JSONObject

class SBDRtuUiLegacyVinScanner(
    wrapperConfiguration: JSONObject,
    resultDelegate: SBResultDelegate
) : SBRtuUiBase<VinScannerConfiguration, VinScannerActivity.Result>(
    wrapperConfiguration,
    resultDelegate,
    VinScannerActivity.ResultContract(),
    280411,
    "VinScanner"
) {

    override val configuration: VinScannerConfiguration

    init {
        // fromJson takes a string, so the JSON object is serialized first.
        configuration = VinScannerConfiguration.fromJson(wrapperConfiguration.toString())
        onConfigured()
    }

    override fun handleResult(activityResult: VinScannerActivity.Result) {
        if (activityResult.resultOk) {
            // The result is null-checked because an OK outcome can still carry no data, and that
            // case is reported as a failure.
            val result = activityResult.result
            if (result != null) {
                SBResultDelegate.sendResultWithStatusOnMainThread(resultDelegate, result.toJson())
            } else {
                handleFailureResult()
            }
        } else {
            handleCanceledResult(activityResult.resultCode)
        }
    }

    /**
     * Called internally once the configuration has been loaded.
     */
    protected fun onConfigured() {}
}
