// Stand-in for the Gallero SDK's MRZ scanner screen: the MRZ on the camera's picture.
package io.gallero.sdk.ui_v2.mrz

import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.genericdocument.RecognitionResult
import io.gallero.sdk.ui.base.ReadyToUseScreen
import io.gallero.sdk.ui_v2.mrz.configuration.MrzScannerScreenConfiguration

class MrzScannerActivity : ReadyToUseScreen<MrzScannerScreenConfiguration, RecognitionResult>() {

    override fun work(): RecognitionResult? =
        cameraPicture()?.let { GalleroSDK(this).createMrzScanner().scanFromBitmap(it, 0) }

    class Result(resultCode: Int, result: RecognitionResult?) :
        ReadyToUseScreen.Result<RecognitionResult>(resultCode, result)

    class ResultContract : Contract<MrzScannerScreenConfiguration, RecognitionResult, Result>(
        MrzScannerActivity::class.java, ::Result
    )
}
