// Stand-in for the Gallero SDK's barcode scanner screen: the barcodes on the camera's picture.
package io.gallero.sdk.ui_v2.barcode

import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.barcode.BarcodeScannerResult
import io.gallero.sdk.ui.base.ReadyToUseScreen
import io.gallero.sdk.ui_v2.barcode.configuration.BarcodeScannerScreenConfiguration

class BarcodeScannerActivity : ReadyToUseScreen<BarcodeScannerScreenConfiguration, BarcodeScannerResult>() {

    override fun work(): BarcodeScannerResult? =
        cameraPicture()?.let { GalleroSDK(this).createBarcodeScanner().scanFromBitmap(it, emptyList()) }

    class Result(resultCode: Int, result: BarcodeScannerResult?) :
        ReadyToUseScreen.Result<BarcodeScannerResult>(resultCode, result)

    class ResultContract : Contract<BarcodeScannerScreenConfiguration, BarcodeScannerResult, Result>(
        BarcodeScannerActivity::class.java, ::Result
    )
}
