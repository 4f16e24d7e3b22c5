/*
 * Runs the document scanning flow screen and forwards the scanned document to the result delegate
 * as JSON. The flow configuration is built from the wrapper JSON before the init hook runs.
 * handleResult splits the activity outcome three ways: success, failure when an OK result holds no
 * document, and cancellation with the activity's result code.
 */
package io.gallero.sdk_wrapper.document.rtuui.document_scanner

import io.gallero.sdk.docprocessing.Document
import io.gallero.sdk.ui_v2.document.DocumentScannerActivity
import io.gallero.sdk.ui_v2.document.configuration.DocumentScanningFlow
import io.gallero.sdk_wrapper.interfaces.SBResultDelegate
import io.gallero.sdk_wrapper.rtuui.SBRtuUiBase
import org.json.JSONObject

@Suppress("unused", "MemberVisibilityCanBePrivate")
class SBDRtuUiDocumentScanner(
    wrapperConfiguration: JSONObject,
    resultDelegate: SBResultDelegate
) : SBRtuUiBase<DocumentScanningFlow, DocumentScannerActivity.Result>(
    wrapperConfiguration,
    resultDelegate,
    DocumentScannerActivity.ResultContract(),
    280400
) {

    override fun handleResult(activityResult: DocumentScannerActivity.Result) {
        if (activityResult.resultOk) {
            val document: Document? = activityResult.result
            document?.let {
                SBResultDelegate.sendResultWithStatusOnMainThread(
                    resultDelegate,
                    JSONObject(it.toJson())
                )
            }
                ?: handleFailureResult()
        } else {
            handleCanceledResult(activityResult.resultCode)
        }
    }

    override val configuration: DocumentScanningFlow = DocumentScanningFlow(wrapperConfiguration)

    /**
     * Property initializers and init blocks run in declaration order, so configuration is already
     * set when afterConfigure runs.
     */
    init { afterConfigure() }

    // Hook run once the configuration has been created
    protected fun afterConfigure() {}
}
