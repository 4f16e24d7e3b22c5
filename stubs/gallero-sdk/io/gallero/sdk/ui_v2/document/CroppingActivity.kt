// Stand-in for the Gallero SDK's cropping screen: crops a stored document's page to its polygon, or to the document detected on it.
package io.gallero.sdk.ui_v2.document

import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.ui.base.ReadyToUseScreen
import io.gallero.sdk.ui_v2.document.configuration.CroppingConfiguration

/** The document whose page was cropped, or why none was. */
class CroppingResult internal constructor(
    val documentUuid: String,
    val pageUuid: String,
    val errorMessage: String? = null,
)

class CroppingActivity : ReadyToUseScreen<CroppingConfiguration, CroppingResult>() {

    override fun work(): CroppingResult = with(configuration) {
        val page = GalleroSDK(this@CroppingActivity).documentApi.loadDocument(documentUuid)?.pageWithId(pageUuid)
            ?: return CroppingResult(documentUuid, pageUuid, "No page $pageUuid in a document $documentUuid")
        page.cropToDocument()
        CroppingResult(documentUuid, pageUuid)
    }

    class Result(resultCode: Int, result: CroppingResult?) : ReadyToUseScreen.Result<CroppingResult>(resultCode, result)

    class ResultContract : Contract<CroppingConfiguration, CroppingResult, Result>(
        CroppingActivity::class.java, ::Result
    )
}
