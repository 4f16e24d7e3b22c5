// Stand-in for the Gallero SDK's credit card scanner screen: the card on the camera's picture.
package io.gallero.sdk.ui_v2.creditcard

import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.genericdocument.RecognitionResult
import io.gallero.sdk.ui.base.ReadyToUseScreen
import io.gallero.sdk.ui_v2.creditcard.configuration.CreditCardScannerScreenConfiguration

class CreditCardScannerActivity : ReadyToUseScreen<CreditCardScannerScreenConfiguration, RecognitionResult>() {

    override fun work(): RecognitionResult? =
        cameraPicture()?.let { GalleroSDK(this).createCreditCardScanner().scanFromBitmap(it, 0) }

    class Result(resultCode: Int, result: RecognitionResult?) :
        ReadyToUseScreen.Result<RecognitionResult>(resultCode, result)

    class ResultContract : Contract<CreditCardScannerScreenConfiguration, RecognitionResult, Result>(
        CreditCardScannerActivity::class.java, ::Result
    )
}
