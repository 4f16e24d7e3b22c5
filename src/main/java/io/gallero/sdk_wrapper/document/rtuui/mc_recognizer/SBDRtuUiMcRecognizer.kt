/*
 * Bridges the medical certificate scanner screen to the wrapper: init builds the screen
 * configuration from the wrapper JSON, and handleResult converts a returned result to JSON for the
 * result delegate, closing the result along the way.
 */
package io.gallero.sdk_wrapper.document.rtuui.mc_recognizer

import io.gallero.sdk.ui.view.mc.MedicalCertificateScannerActivity
import io.gallero.sdk.ui.view.mc.configuration.MedicalCertificateScannerConfiguration
import io.gallero.sdk_wrapper.interfaces.SBResultDelegate
import io.gallero.sdk_wrapper.rtuui.SBRtuUiBase
import org.json.JSONObject

class SBDRtuUiMcRecognizer(
    wrapperConfiguration: JSONObject,
    resultDelegate: SBResultDelegate
) : SBRtuUiBase<MedicalCertificateScannerConfiguration, MedicalCertificateScannerActivity.Result>(
    wrapperConfiguration,
    resultDelegate,
    MedicalCertificateScannerActivity.ResultContract(),
    280408,
    "MedicalCertificateScanner"
) {

    override val configuration: MedicalCertificateScannerConfiguration

    init {
        // Parsing goes through the JSON string form. Configuration must be assigned before
        // onConfigured runs, because a hook that read it earlier would find it unset.
        configuration = MedicalCertificateScannerConfiguration.fromJson(wrapperConfiguration.toString())
        onConfigured()
    }

    override fun handleResult(activityResult: MedicalCertificateScannerActivity.Result) {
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
            handleCanceledResult(activityResult.resultCode)
        }
    }

    /**
     * Called internally once the configuration has been loaded.
     */
    protected fun onConfigured() {}
}
