package io.gallero.sdk_wrapper.document.rtuui.mrz_scanner

import io.gallero.sdk.ui_v2.mrz.MrzScannerActivity
import io.gallero.sdk.ui_v2.mrz.configuration.MrzScannerScreenConfiguration
import io.gallero.sdk_wrapper.interfaces.SBResultDelegate
import io.gallero.sdk_wrapper.rtuui.SBRtuUiBase
import org.json.JSONObject

class SBDRtuUiMrzScanner(
    wrapperConfiguration: JSONObject,
    resultDelegate: SBResultDelegate,
) : SBRtuUiBase<MrzScannerScreenConfiguration, MrzScannerActivity.Result>(
    wrapperConfiguration,
    resultDelegate,
    MrzScannerActivity.ResultContract(),
    280407,
) {

    override val configuration: MrzScannerScreenConfiguration

    init {
        // The JSONObject goes to the configuration constructor directly, with no round trip
        // through a string as in the fromJson-based wrappers.
        configuration = MrzScannerScreenConfiguration(wrapperConfiguration)
        onConfigured()
    }

    override fun handleResult(activityResult: MrzScannerActivity.Result) {
        if (activityResult.resultOk) {
            val result = activityResult.result
            if (result != null) {
                // The result is closed once it has been converted to JSON.
                val resultJson = result.use { it.toJson() }
                SBResultDelegate.sendResultWithStatusOnMainThread(resultDelegate, resultJson)
            } else {
                handleFailureResult()
            }
        } else {
            // An outcome that is not OK forwards only the result code.
            handleCanceledResult(activityResult.resultCode)
        }
    }

    /**
     * Called internally once the configuration has been loaded.
     */
    protected fun onConfigured() {}
}
