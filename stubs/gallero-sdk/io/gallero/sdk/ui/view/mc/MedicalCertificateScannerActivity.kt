// Stand-in for the Gallero SDK's medical certificate scanner screen: the certificate on the camera's picture.
package io.gallero.sdk.ui.view.mc

import android.app.Activity

import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.genericdocument.RecognitionResult
import io.gallero.sdk.mc.MedicalCertificateScanningParameters
import io.gallero.sdk.ui.base.ReadyToUseScreen
import io.gallero.sdk.ui.view.mc.configuration.MedicalCertificateScannerConfiguration

import org.json.JSONObject

class MedicalCertificateScannerActivity :
    ReadyToUseScreen<MedicalCertificateScannerConfiguration, RecognitionResult>() {

    override fun work(): RecognitionResult? =
        cameraPicture()?.let {
            GalleroSDK(this).createMedicalCertificateScanner()
                .scanFromBitmap(it, 0, MedicalCertificateScanningParameters(JSONObject()))
        }

    class Result(resultCode: Int, result: RecognitionResult?) :
        ReadyToUseScreen.Result<RecognitionResult>(resultCode, result)

    class ResultContract : Contract<MedicalCertificateScannerConfiguration, RecognitionResult, Result>(
        MedicalCertificateScannerActivity::class.java, ::Result
    )

    companion object {
        /** Closes the open screen, cancelled. */
        @JvmStatic
        fun forceClose(activity: Activity) = close(MedicalCertificateScannerActivity::class.java)
    }
}
