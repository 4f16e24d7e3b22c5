// Stand-in for the Gallero SDK's legacy check scanner screen: the check on the camera's picture.
package io.gallero.sdk.ui.view.check

import android.app.Activity

import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.genericdocument.RecognitionResult
import io.gallero.sdk.ui.base.ReadyToUseScreen
import io.gallero.sdk.ui.view.check.configuration.CheckScannerConfiguration

class CheckScannerActivity : ReadyToUseScreen<CheckScannerConfiguration, RecognitionResult>() {

    override fun work(): RecognitionResult? =
        cameraPicture()?.let { GalleroSDK(this).createCheckScanner().scanFromBitmap(it, 0) }

    class Result(resultCode: Int, result: RecognitionResult?) :
        ReadyToUseScreen.Result<RecognitionResult>(resultCode, result)

    class ResultContract : Contract<CheckScannerConfiguration, RecognitionResult, Result>(
        CheckScannerActivity::class.java, ::Result
    )

    companion object {
        /** Closes the open screen, cancelled. */
        @JvmStatic
        fun forceClose(activity: Activity) = close(CheckScannerActivity::class.java)
    }
}
