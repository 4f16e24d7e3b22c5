// Stand-in for the Gallero SDK's VIN scanner screen: the vehicle identification number on the camera's picture.
package io.gallero.sdk.ui_v2.vin

import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.genericdocument.RecognitionResult
import io.gallero.sdk.ui.base.ReadyToUseScreen
import io.gallero.sdk.ui_v2.vin.configuration.VinScannerScreenConfiguration
import io.gallero.sdk.vin.VinScanner

class VinScannerActivity : ReadyToUseScreen<VinScannerScreenConfiguration, RecognitionResult>() {

    override fun work(): RecognitionResult? =
        cameraPicture()?.let { VinScanner(GalleroSDK(this).createOcrEngine()).scanFromBitmap(it, 0) }

    class Result(resultCode: Int, result: RecognitionResult?) :
        ReadyToUseScreen.Result<RecognitionResult>(resultCode, result)

    class ResultContract : Contract<VinScannerScreenConfiguration, RecognitionResult, Result>(
        VinScannerActivity::class.java, ::Result
    )
}
