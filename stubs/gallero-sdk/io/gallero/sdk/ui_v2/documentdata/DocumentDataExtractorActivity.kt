// Stand-in for the Gallero SDK's document data extractor screen: the document on the camera's picture.
package io.gallero.sdk.ui_v2.documentdata

import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.documentdata.DocumentDataExtractionMode
import io.gallero.sdk.genericdocument.RecognitionResult
import io.gallero.sdk.ui.base.ReadyToUseScreen
import io.gallero.sdk.ui_v2.documentdataextractor.configuration.DocumentDataExtractorScreenConfiguration

class DocumentDataExtractorActivity : ReadyToUseScreen<DocumentDataExtractorScreenConfiguration, RecognitionResult>() {

    override fun work(): RecognitionResult? =
        cameraPicture()?.let {
            GalleroSDK(this).createDocumentDataExtractor().extractFromBitmap(it, DocumentDataExtractionMode.SINGLE_SHOT)
        }

    class Result(resultCode: Int, result: RecognitionResult?) :
        ReadyToUseScreen.Result<RecognitionResult>(resultCode, result)

    class ResultContract : Contract<DocumentDataExtractorScreenConfiguration, RecognitionResult, Result>(
        DocumentDataExtractorActivity::class.java, ::Result
    )
}
