/*
 * Runs the document data extractor screen and turns its activity result into JSON for the result
 * delegate. The configuration is built from the wrapper JSON and then the init hook runs. Later,
 * handleResult sends an OK result as serialized data, sends an OK result with no data to the
 * failure path, and sends any other outcome to the cancel path with its result code.
 */
package io.gallero.sdk_wrapper.document.rtuui.document_data_extractor

import io.gallero.sdk.ui_v2.documentdata.DocumentDataExtractorActivity
import io.gallero.sdk.ui_v2.documentdataextractor.configuration.DocumentDataExtractorScreenConfiguration
import io.gallero.sdk_wrapper.interfaces.SBResultDelegate
import io.gallero.sdk_wrapper.rtuui.SBRtuUiBase
import org.json.JSONObject

@Suppress("unused", "MemberVisibilityCanBePrivate")
class SBDRtuUiDDE(
    wrapperConfiguration: JSONObject,
    resultDelegate: SBResultDelegate
) : SBRtuUiBase<DocumentDataExtractorScreenConfiguration, DocumentDataExtractorActivity.Result>(
    wrapperConfiguration,
    resultDelegate,
    DocumentDataExtractorActivity.ResultContract(),
    280406
) {

    override fun handleResult(activityResult: DocumentDataExtractorActivity.Result) {
        if (activityResult.resultOk) {
            // An OK result that carries no data falls through to handleFailureResult.
            activityResult.result?.let {
                // The result is closed as soon as it has been serialized
                val json = it.use { result -> result.toJson() }
                SBResultDelegate.sendResultWithStatusOnMainThread(
                    resultDelegate,
                    json
                )
            }
                ?: handleFailureResult()
        } else {
            handleCanceledResult(activityResult.resultCode)
        }
    }

    override val configuration: DocumentDataExtractorScreenConfiguration = DocumentDataExtractorScreenConfiguration(wrapperConfiguration)

    init { afterConfigure() }

    // Hook run once the configuration has been created
    protected fun afterConfigure() {}
}
