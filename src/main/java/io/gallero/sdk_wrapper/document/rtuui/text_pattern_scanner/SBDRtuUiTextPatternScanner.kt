/*
 * Bridges the text pattern scanner screen to the wrapper: init builds the configuration from the
 * wrapper JSON object, then handleResult reports success, failure or cancellation through the
 * result delegate.
 */
package io.gallero.sdk_wrapper.document.rtuui.text_pattern_scanner

import io.gallero.sdk.ui_v2.textpattern.TextPatternScannerActivity
import io.gallero.sdk.ui_v2.textpattern.configuration.TextPatternScannerScreenConfiguration
import io.gallero.sdk_wrapper.interfaces.SBResultDelegate
import io.gallero.sdk_wrapper.rtuui.SBRtuUiBase
import org.json.JSONObject

class SBDRtuUiTextPatternScanner(
    wrapperConfiguration: JSONObject,
    resultDelegate: SBResultDelegate,
) : SBRtuUiBase<TextPatternScannerScreenConfiguration, TextPatternScannerActivity.Result>(
    wrapperConfiguration,
    resultDelegate,
    TextPatternScannerActivity.ResultContract(),
    280409,
) {

    override val configuration: TextPatternScannerScreenConfiguration

    init {
        // Assigned before onConfigured so that the hook sees a ready configuration.
        configuration = TextPatternScannerScreenConfiguration(wrapperConfiguration)
        onConfigured()
    }

    override fun handleResult(activityResult: TextPatternScannerActivity.Result) {
        // Success with a null result goes to handleFailureResult, and any other outcome goes to
        // handleCanceledResult with the activity's result code.
        if (activityResult.resultOk) {
            val result = activityResult.result
            if (result != null) {
                val resultJson = result.toJson()
                // The JSON produced above is the only payload the delegate receives.
                SBResultDelegate.sendResultWithStatusOnMainThread(resultDelegate, resultJson)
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
