// Stand-in for the Gallero SDK's legacy VIN scanner screen: a shell that finishes cancelled so far.
package io.gallero.sdk.ui.view.vin

import android.app.Activity

import io.gallero.sdk.genericdocument.RecognitionResult
import io.gallero.sdk.ui.base.ReadyToUseScreen
import io.gallero.sdk.ui.view.vin.configuration.VinScannerConfiguration

class VinScannerActivity : ReadyToUseScreen<VinScannerConfiguration, RecognitionResult>() {

    /** The scanner comes with the screen's completion; until then the screen finishes cancelled. */
    override fun work(): RecognitionResult? = null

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
