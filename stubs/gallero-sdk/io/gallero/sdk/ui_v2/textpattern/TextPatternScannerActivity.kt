// Stand-in for the Gallero SDK's text pattern scanner screen: a shell that finishes cancelled so far.
package io.gallero.sdk.ui_v2.textpattern

import io.gallero.sdk.genericdocument.RecognitionResult
import io.gallero.sdk.ui.base.ReadyToUseScreen
import io.gallero.sdk.ui_v2.textpattern.configuration.TextPatternScannerScreenConfiguration

class TextPatternScannerActivity : ReadyToUseScreen<TextPatternScannerScreenConfiguration, RecognitionResult>() {

    /** The scanner comes with the screen's completion; until then the screen finishes cancelled. */
    override fun work(): RecognitionResult? = null

    class Result(resultCode: Int, result: RecognitionResult?) :
        ReadyToUseScreen.Result<RecognitionResult>(resultCode, result)

    class ResultContract : Contract<TextPatternScannerScreenConfiguration, RecognitionResult, Result>(
        TextPatternScannerActivity::class.java, ::Result
    )
}
