/*
 * Runs the credit card scanner screen: the host's JSON configuration builds the screen
 * configuration, the base class gets the activity's result contract, and handleResult turns the
 * returned card result into JSON for the delegate or into a failure or cancel.
 */
package io.gallero.sdk_wrapper.document.rtuui.credit_card_scanner

import io.gallero.sdk.ui_v2.creditcard.CreditCardScannerActivity
import io.gallero.sdk.ui_v2.creditcard.configuration.CreditCardScannerScreenConfiguration
import io.gallero.sdk_wrapper.interfaces.SBResultDelegate
import io.gallero.sdk_wrapper.rtuui.SBRtuUiBase
import org.json.JSONObject

class SBDRtuUiCreditCardScanner(
    wrapperConfiguration: JSONObject,
    resultDelegate: SBResultDelegate
) : SBRtuUiBase<CreditCardScannerScreenConfiguration, CreditCardScannerActivity.Result>(
    wrapperConfiguration,
    resultDelegate,
    CreditCardScannerActivity.ResultContract(),
    280412
) {

    /**
     * This is set before the init block, so onConfigurationLoaded runs with it in place.
     */
    override val configuration: CreditCardScannerScreenConfiguration
        = CreditCardScannerScreenConfiguration(wrapperConfiguration)

    init {
        onConfigurationLoaded()
    }

    /**
     * Called if nothing went wrong.
     * Sends the result back to the host application
     * @param activityResult
     */
    override fun handleResult(activityResult: CreditCardScannerActivity.Result) {
        if (activityResult.resultOk) {
            // A null result with an OK code is treated as a failure, not a cancel.
            activityResult.result?.let {

                // The use call closes the card result after toJson, even if toJson throws.
                val result = it.use { it.toJson() }

                SBResultDelegate.sendResultWithStatusOnMainThread(
                    resultDelegate,
                    result
                )
            } ?: handleFailureResult()
        } else {
            // Non-OK codes are handed over unchanged for the cancel handling.
            handleCanceledResult(activityResult.resultCode)
        }
    }

    /**
     * Called when the configuration was successfully parsed.
     */
    protected fun onConfigurationLoaded() {

    }
}
