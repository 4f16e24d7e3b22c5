/*
 * Runs the legacy check recognizer screen: the host's JSON configuration is written back to a
 * string and parsed by CheckScannerConfiguration.fromJson, and handleResult sends an OK result
 * back as JSON through the delegate or reports a failure or cancel.
 */
package io.gallero.sdk_wrapper.document.rtuui.check_recognizer

import io.gallero.sdk.ui.view.check.CheckScannerActivity
import io.gallero.sdk.ui.view.check.configuration.CheckScannerConfiguration
import io.gallero.sdk_wrapper.interfaces.SBResultDelegate
import io.gallero.sdk_wrapper.rtuui.SBRtuUiBase
import org.json.JSONObject

class SBDRtuUiLegacyCheckRecognizer(
    wrapperConfiguration: JSONObject,
    resultDelegate: SBResultDelegate
) : SBRtuUiBase<CheckScannerConfiguration, CheckScannerActivity.Result>(
    wrapperConfiguration,
    resultDelegate,
    CheckScannerActivity.ResultContract(),
    280410,
    "CheckRecognizer"
) {
    /**
     * This is built before the init block runs, since Kotlin runs initializers in declaration
     * order, so onConfigurationLoaded sees it set.
     */
    override val configuration: CheckScannerConfiguration
        = CheckScannerConfiguration.fromJson(wrapperConfiguration.toString())

    init {
        onConfigurationLoaded()
    }

    /**
     * Called when the configuration was successfully parsed.
     */
    protected fun onConfigurationLoaded() {

    }

    /**
     * Called if nothing went wrong.
     * Sends the result back to the host application
     * @param activityResult
     */
    override fun handleResult(activityResult: CheckScannerActivity.Result) {
        if (activityResult.resultOk) {
            // An OK code that comes with no result falls through to handleFailureResult.
            activityResult.result?.let {

                // The result is closed by use after toJson, so only the JSON leaves this block.
                val result = it.use { it.toJson() }

                SBResultDelegate.sendResultWithStatusOnMainThread(
                    resultDelegate,
                    result
                )
            } ?: handleFailureResult()
        } else {
            // Every non-OK result code is handed to the cancel handling unchanged.
            handleCanceledResult(activityResult.resultCode)
        }
    }
}
