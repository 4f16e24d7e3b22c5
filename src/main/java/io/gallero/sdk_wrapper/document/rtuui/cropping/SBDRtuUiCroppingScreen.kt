package io.gallero.sdk_wrapper.document.rtuui.cropping

import io.gallero.sdk.ui_v2.document.CroppingActivity
import io.gallero.sdk.ui_v2.document.configuration.CroppingConfiguration
import io.gallero.sdk_wrapper.document.SBDWrapper
import io.gallero.sdk_wrapper.exceptions.SBExceptions
import io.gallero.sdk_wrapper.interfaces.SBResultDelegate
import io.gallero.sdk_wrapper.rtuui.SBRtuUiBase
import org.json.JSONObject

/**
 * Handles document cropping with the RTU UI.
 * The cropped document is loaded by the id from the result and sent back to the host application.
 */
class SBDRtuUiCroppingScreen(
    wrapperConfiguration: JSONObject,
    resultDelegate: SBResultDelegate
) : SBRtuUiBase<CroppingConfiguration, CroppingActivity.Result>(
    wrapperConfiguration,
    resultDelegate,
    CroppingActivity.ResultContract(),
    280403
) {
    /**
     * Declared before init, so it is already built when onConfigurationLoaded is called.
     */
    override val configuration: CroppingConfiguration = CroppingConfiguration(wrapperConfiguration)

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
            // An error message takes precedence over the OK status and is reported as an error
            // even after a successful finish.
            activityResult.result?.let { result ->
                result.errorMessage?.let { errorMessage ->
                    handleFailureResult(Exception(errorMessage))
                } ?: run {
                    // Only the document id comes back, so the document is loaded again; a missing
                    // one throws SBDocumentNotFound out of handleResult instead of reporting a
                    // failure.
                    SBDWrapper.documentApi.loadDocument(result.documentUuid)?.let { document ->
                        SBResultDelegate.sendResultWithStatusOnMainThread(
                            resultDelegate,
                            JSONObject(document.toJson())
                        )
                    } ?: throw SBExceptions.SBDocumentNotFound(result.documentUuid)
                }
            } ?: handleFailureResult()
        } else {
            // Without an OK status, an error message is still reported as an error; only when it
            // is absent does this count as a cancellation.
            activityResult.result?.errorMessage?.let { errorMessage ->
                handleFailureResult(Exception(errorMessage))
            } ?: handleCanceledResult(activityResult.resultCode)
        }
    }
}
