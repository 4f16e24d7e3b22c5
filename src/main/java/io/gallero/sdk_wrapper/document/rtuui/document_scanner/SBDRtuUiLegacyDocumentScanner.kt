/*
 * Runs the legacy document scanner screen, registered under the screen name DocumentScanner, and
 * reports scanned pages through the result delegate. The configuration is parsed from the wrapper
 * JSON text, and then the init hook runs. On an OK result the page list is wrapped and serialized
 * with the shared Gson instance, and the activity's settings are serialized next to it.
 */
package io.gallero.sdk_wrapper.document.rtuui.document_scanner

import io.gallero.sdk.ui.view.camera.DocumentScannerActivity
import io.gallero.sdk.ui.view.camera.configuration.DocumentScannerConfiguration
import io.gallero.sdk_wrapper.SBWrapper
import io.gallero.sdk_wrapper.extensions.toJSONObject
import io.gallero.sdk_wrapper.interfaces.SBResultDelegate
import io.gallero.sdk_wrapper.rtuui.SBRtuUiBase
import org.json.JSONObject

@Suppress("MemberVisibilityCanBePrivate")
class SBDRtuUiLegacyDocumentScanner(
    wrapperConfiguration: JSONObject,
    resultDelegate: SBResultDelegate
) : SBRtuUiBase<DocumentScannerConfiguration, DocumentScannerActivity.Result>(
    wrapperConfiguration,
    resultDelegate,
    DocumentScannerActivity.ResultContract(),
    280401,
    screenName = "DocumentScanner"
) {

    override fun handleResult(activityResult: DocumentScannerActivity.Result) {
        if (activityResult.resultOk) {
            activityResult.result
                ?.let { pages ->
                    SBDRtuUiLegacyDocumentScannerResult(pages).let {
                        val result = SBWrapper.gson.toJSONObject(it)
                        // The activity's settings go out as a second JSON object beside the pages,
                        // which the finder variant does not send.
                        val settings = SBWrapper.gson.toJSONObject(activityResult.settings)
                        SBResultDelegate.sendResultWithStatusOnMainThread(resultDelegate, result, settings)
                    }
                }
                ?: handleFailureResult()
        } else {
            handleCanceledResult(activityResult.resultCode)
        }
    }

    /**
     * fromJson takes a string here, so the wrapper JSON is turned back into text first.
     */
    override val configuration: DocumentScannerConfiguration = wrapperConfiguration.toString().let {
        DocumentScannerConfiguration.fromJson(it)
    }

    init { afterConfigure() }

    // Hook run once the configuration has been created
    protected fun afterConfigure() {}
}
