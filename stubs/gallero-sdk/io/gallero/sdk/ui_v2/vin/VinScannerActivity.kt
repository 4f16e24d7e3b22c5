// Stand-in for the Gallero SDK's VIN scanner screen: a shell that finishes cancelled so far.
package io.gallero.sdk.ui_v2.vin

import io.gallero.sdk.genericdocument.RecognitionResult
import io.gallero.sdk.ui.base.ReadyToUseScreen
import io.gallero.sdk.ui_v2.vin.configuration.VinScannerScreenConfiguration

class VinScannerActivity : ReadyToUseScreen<VinScannerScreenConfiguration, RecognitionResult>() {

    /** The scanner comes with the screen's completion; until then the screen finishes cancelled. */
    override fun work(): RecognitionResult? = null

    class Result(resultCode: Int, result: RecognitionResult?) :
        ReadyToUseScreen.Result<RecognitionResult>(resultCode, result)

    class ResultContract : Contract<VinScannerScreenConfiguration, RecognitionResult, Result>(
        VinScannerActivity::class.java, ::Result
    )
}
