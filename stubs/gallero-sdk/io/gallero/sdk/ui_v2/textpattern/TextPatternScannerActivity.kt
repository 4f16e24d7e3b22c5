// Stand-in for the Gallero SDK's text pattern scanner screen: the text matching the configured pattern on the camera's picture.
package io.gallero.sdk.ui_v2.textpattern

import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.genericdocument.RecognitionResult
import io.gallero.sdk.textpattern.TextPatternScanner
import io.gallero.sdk.ui.base.ReadyToUseScreen
import io.gallero.sdk.ui.view.textpattern.entity.TextPatternScannerStep
import io.gallero.sdk.ui_v2.textpattern.configuration.TextPatternScannerScreenConfiguration

class TextPatternScannerActivity : ReadyToUseScreen<TextPatternScannerScreenConfiguration, RecognitionResult>() {

    override fun work(): RecognitionResult? = cameraPicture()?.let {
        TextPatternScanner(GalleroSDK(this).createOcrEngine())
            .scanFromBitmap(it, 0, TextPatternScannerStep(configuration.pattern))
    }

    class Result(resultCode: Int, result: RecognitionResult?) :
        ReadyToUseScreen.Result<RecognitionResult>(resultCode, result)

    class ResultContract : Contract<TextPatternScannerScreenConfiguration, RecognitionResult, Result>(
        TextPatternScannerActivity::class.java, ::Result
    )
}
