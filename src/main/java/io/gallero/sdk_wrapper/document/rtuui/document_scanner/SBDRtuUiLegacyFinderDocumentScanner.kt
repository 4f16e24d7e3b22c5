/*
 * Runs the legacy finder document scanner screen, registered as FinderDocumentScanner, and reports
 * its single result through the result delegate. The configuration is parsed from the wrapper JSON
 * text before the init hook runs. handleResult sends serialized pages on an OK result, uses the
 * failure path when that result is null, and otherwise passes the result code to the cancel path.
 */
package io.gallero.sdk_wrapper.document.rtuui.document_scanner

import io.gallero.sdk.ui.view.camera.FinderDocumentScannerActivity
import io.gallero.sdk.ui.view.camera.configuration.FinderDocumentScannerConfiguration
import io.gallero.sdk_wrapper.SBWrapper
import io.gallero.sdk_wrapper.extensions.toJSONObject
import io.gallero.sdk_wrapper.interfaces.SBResultDelegate
import io.gallero.sdk_wrapper.rtuui.SBRtuUiBase
import org.json.JSONObject

@Suppress("unused", "MemberVisibilityCanBePrivate")
class SBDRtuUiLegacyFinderDocumentScanner(
    wrapperConfiguration: JSONObject,
    resultDelegate: SBResultDelegate
) : SBRtuUiBase<FinderDocumentScannerConfiguration, FinderDocumentScannerActivity.Result>(
    wrapperConfiguration,
    resultDelegate,
    FinderDocumentScannerActivity.ResultContract(),
    280402,
    screenName = "FinderDocumentScanner"
) {

    override fun handleResult(activityResult: FinderDocumentScannerActivity.Result) {
        if (activityResult.resultOk) {
            activityResult.result
                ?.let {
                    // The one captured page is wrapped in a one-element list, so the JSON has the
                    // same pages shape as the multi-page legacy scanner; one page gives a pages
                    // list of size 1.
                    SBDRtuUiLegacyDocumentScannerResult(listOf(it)).let { result ->
                        val json = SBWrapper.gson.toJSONObject(result)
                        SBResultDelegate.sendResultWithStatusOnMainThread(resultDelegate, json)
                    }
                }
                ?: handleFailureResult()
        } else {
            handleCanceledResult(activityResult.resultCode)
        }
    }

    override val configuration: FinderDocumentScannerConfiguration = wrapperConfiguration.toString().let {
        FinderDocumentScannerConfiguration.fromJson(it)
    }

    init { afterConfigure() }

    // Hook run once the configuration has been created
    protected fun afterConfigure() {}
}
