/*
 * Bridges the health insurance card scanner screen to the wrapper: init turns the wrapper JSON
 * into the screen configuration, and handleResult reports the screen's outcome through the result
 * delegate.
 */
package io.gallero.sdk_wrapper.document.rtuui.ehic_scanner

import io.gallero.sdk.ui.view.hic.HealthInsuranceCardScannerActivity
import io.gallero.sdk.ui.view.hic.configuration.HealthInsuranceCardScannerConfiguration
import io.gallero.sdk_wrapper.interfaces.SBResultDelegate
import io.gallero.sdk_wrapper.rtuui.SBRtuUiBase
import org.json.JSONObject

class SBDRtuUiEhicScanner(
    wrapperConfiguration: JSONObject,
    resultDelegate: SBResultDelegate
) : SBRtuUiBase<HealthInsuranceCardScannerConfiguration, HealthInsuranceCardScannerActivity.Result>(
    wrapperConfiguration,
    resultDelegate,
    HealthInsuranceCardScannerActivity.ResultContract(),
    280405,
    "HealthInsuranceCardScanner"
) {

    override val configuration: HealthInsuranceCardScannerConfiguration

    init {
        // The JSON object is serialized and then parsed again by fromJson. This runs after the
        // base constructor, so configuration is still unassigned while that constructor executes.
        configuration = HealthInsuranceCardScannerConfiguration.fromJson(wrapperConfiguration.toString())
        onConfigured()
    }

    override fun handleResult(activityResult: HealthInsuranceCardScannerActivity.Result) {
        // A successful outcome with no result data counts as a failure, not a cancellation.
        if (activityResult.resultOk) {
            val result = activityResult.result
            if (result != null) {
                SBResultDelegate.sendResultWithStatusOnMainThread(resultDelegate, result.toJson())
            } else {
                handleFailureResult()
            }
        } else {
            // Any outcome that is not OK ends here, with the raw result code.
            handleCanceledResult(activityResult.resultCode)
        }
    }

    /**
     * Called internally once the configuration has been loaded.
     */
    protected fun onConfigured() {}
}
