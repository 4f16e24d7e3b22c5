// Stand-in for the Gallero SDK's check scanner screen: the check on the camera's picture.
package io.gallero.sdk.ui_v2.check

import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.genericdocument.RecognitionResult
import io.gallero.sdk.ui.base.ReadyToUseScreen
import io.gallero.sdk.ui_v2.check.configuration.CheckScannerScreenConfiguration

class CheckScannerActivity : ReadyToUseScreen<CheckScannerScreenConfiguration, RecognitionResult>() {

    override fun work(): RecognitionResult? =
        cameraPicture()?.let { GalleroSDK(this).createCheckScanner().scanFromBitmap(it, 0) }

    class Result(resultCode: Int, result: RecognitionResult?) :
        ReadyToUseScreen.Result<RecognitionResult>(resultCode, result)

    class ResultContract : Contract<CheckScannerScreenConfiguration, RecognitionResult, Result>(
        CheckScannerActivity::class.java, ::Result
    )
}
