// Stand-in for the Gallero SDK's legacy VIN scanner screen: the vehicle identification number on the camera's picture.
package io.gallero.sdk.ui.view.vin

import android.app.Activity

import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.genericdocument.RecognitionResult
import io.gallero.sdk.ui.base.ReadyToUseScreen
import io.gallero.sdk.ui.view.vin.configuration.VinScannerConfiguration
import io.gallero.sdk.vin.VinScanner

class VinScannerActivity : ReadyToUseScreen<VinScannerConfiguration, RecognitionResult>() {

    override fun work(): RecognitionResult? =
        cameraPicture()?.let { VinScanner(GalleroSDK(this).createOcrEngine()).scanFromBitmap(it, 0) }

    class Result(resultCode: Int, result: RecognitionResult?) :
        ReadyToUseScreen.Result<RecognitionResult>(resultCode, result)

    class ResultContract : Contract<VinScannerConfiguration, RecognitionResult, Result>(
        VinScannerActivity::class.java, ::Result
    )

    companion object {
        /** Closes the open screen, cancelled. */
        @JvmStatic
        fun forceClose(activity: Activity) = close(VinScannerActivity::class.java)
    }
}
