// Stand-in for the Gallero SDK's health insurance card scanner screen: the card on the camera's picture.
package io.gallero.sdk.ui.view.hic

import android.app.Activity

import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.genericdocument.RecognitionResult
import io.gallero.sdk.ui.base.ReadyToUseScreen
import io.gallero.sdk.ui.view.hic.configuration.HealthInsuranceCardScannerConfiguration

class HealthInsuranceCardScannerActivity :
    ReadyToUseScreen<HealthInsuranceCardScannerConfiguration, RecognitionResult>() {

    override fun work(): RecognitionResult? =
        cameraPicture()?.let { GalleroSDK(this).createHealthInsuranceCardScanner().recognizeBitmap(it, 0) }

    class Result(resultCode: Int, result: RecognitionResult?) :
        ReadyToUseScreen.Result<RecognitionResult>(resultCode, result)

    class ResultContract : Contract<HealthInsuranceCardScannerConfiguration, RecognitionResult, Result>(
        HealthInsuranceCardScannerActivity::class.java, ::Result
    )

    companion object {
        /** Closes the open screen, cancelled. */
        @JvmStatic
        fun forceClose(activity: Activity) = close(HealthInsuranceCardScannerActivity::class.java)
    }
}
