/*
 * Runs the check scanner screen for the wrapper: the host's JSON configuration builds the screen
 * configuration, the base class gets the activity's result contract, and handleResult sends the
 * scanned check back as JSON or reports a failure or cancel.
 */
package io.gallero.sdk_wrapper.document.rtuui.check_recognizer

import io.gallero.sdk.ui_v2.check.CheckScannerActivity
import io.gallero.sdk.ui_v2.check.configuration.CheckScannerScreenConfiguration
import io.gallero.sdk_wrapper.interfaces.SBResultDelegate
import io.gallero.sdk_wrapper.rtuui.SBRtuUiBase
import org.json.JSONObject

class SBDRtuUiCheckScanner(
    wrapperConfiguration: JSONObject,
    resultDelegate: SBResultDelegate
) : SBRtuUiBase<CheckScannerScreenConfiguration, CheckScannerActivity.Result>(
    wrapperConfiguration,
    resultDelegate,
    CheckScannerActivity.ResultContract(),
    280413
) {

    /**
     * This is declared before the init block, so it is already built when onConfigurationLoaded
     * runs, since Kotlin runs initializers in declaration order.
     */
    override val configuration: CheckScannerScreenConfiguration
            = CheckScannerScreenConfiguration(wrapperConfiguration)

    init {
        onConfigurationLoaded()
    }

    /**
     * Called if nothing went wrong.
     * Sends the result back to the host application
     * @param activityResult
     */
    override fun handleResult(activityResult: CheckScannerActivity.Result) {
        if (activityResult.resultOk) {
            activityResult.result?.let {

                // The use call closes the result once toJson returns, even if toJson throws.
                val result = it.use { it.toJson() }

                SBResultDelegate.sendResultWithStatusOnMainThread(
                    resultDelegate,
                    result
                )
            } ?: handleFailureResult()
        } else {
            // Any result code other than OK lands here, not only a cancel, and the code is passed
            // on as is.
            handleCanceledResult(activityResult.resultCode)
        }
    }

    /**
     * Called when the configuration was successfully parsed.
     */
    protected fun onConfigurationLoaded() {

    }
}
