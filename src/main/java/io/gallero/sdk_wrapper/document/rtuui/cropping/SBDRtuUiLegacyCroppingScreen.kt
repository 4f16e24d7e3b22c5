package io.gallero.sdk_wrapper.document.rtuui.cropping

import io.gallero.sdk.persistence.page.legacy.Page
import io.gallero.sdk.ui.view.edit.CroppingActivity
import io.gallero.sdk.ui.view.edit.configuration.CroppingConfiguration
import io.gallero.sdk_wrapper.SBWrapper
import io.gallero.sdk_wrapper.extensions.toJSONObject
import io.gallero.sdk_wrapper.interfaces.SBResultDelegate
import io.gallero.sdk_wrapper.rtuui.SBRtuUiBase
import org.json.JSONObject

/**
 * Cropping screen of the legacy RTU UI for a single legacy page.
 * The cropped page is sent back wrapped in a SBDRtuUiLegacyCroppingScreenResult.
 */
class SBDRtuUiLegacyCroppingScreen(
    legacyPageAsJSON: JSONObject,
    wrapperConfiguration: JSONObject,
    resultDelegate: SBResultDelegate
) : SBRtuUiBase<CroppingConfiguration, CroppingActivity.Result>(
    wrapperConfiguration,
    resultDelegate,
    CroppingActivity.ResultContract(),
    280404,
    "Cropping"
) {

    // The legacy page for editing, parsed from legacyPageAsJSON
    private val legacyPage: Page = SBWrapper.gson.fromJson(legacyPageAsJSON.toString(), Page::class.java)

    /**
     * legacyPage must stay declared above this property: initializers run in order, and it would
     * still be null here otherwise.
     */
    override val configuration: CroppingConfiguration =
        CroppingConfiguration.fromJson(legacyPage, wrapperConfiguration.toString())

    /**
     * Runs only after legacyPage and configuration are both initialized.
     */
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
    override fun handleResult(activityResult: CroppingActivity.Result) {
        if (activityResult.resultOk) {
            // A successful finish without a result is handled as a failure.
            activityResult.result?.let { result ->
                val resultWrapper = SBDRtuUiLegacyCroppingScreenResult(result)
                // Gson serializes the wrapper, so the host receives the cropped page under the key
                // page.
                val json = SBWrapper.gson.toJSONObject(resultWrapper)
                SBResultDelegate.sendResultWithStatusOnMainThread(resultDelegate, json)
            } ?: handleFailureResult()
        } else {
            // The activity's result code is passed on, so the cancellation can be told apart by
            // its code.
            handleCanceledResult(activityResult.resultCode)
        }
    }
}
