// Stand-in for the Gallero SDK's barcode scanner screen: the barcodes on the camera's picture, shown as their item mapper maps them.
package io.gallero.sdk.ui_v2.barcode

import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.mutableStateListOf

import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.barcode.BarcodeScannerResult
import io.gallero.sdk.ui.base.ReadyToUseScreen
import io.gallero.sdk.ui_v2.barcode.configuration.BarcodeScannerScreenConfiguration

class BarcodeScannerActivity : ReadyToUseScreen<BarcodeScannerScreenConfiguration, BarcodeScannerResult>() {

    override fun work(): BarcodeScannerResult? =
        cameraPicture()?.let { GalleroSDK(this).createBarcodeScanner().scanFromBitmap(it, emptyList()) }

    /**
     * With an item mapper, each barcode shows as its text until the mapper answers with a title and
     * subtitle, and Submit returns them; without one they are returned at once.
     */
    override fun show(result: BarcodeScannerResult) {
        val mapper = configuration.barcodeItemMapper ?: return super.show(result)
        val shown = mutableStateListOf(*result.barcodes.map { listOf(it.text) }.toTypedArray())
        result.barcodes.forEachIndexed { index, item ->
            mapper.mapBarcodeItem(item) { data ->
                data?.let { runOnUiThread { shown[index] = listOf(it.title, it.subtitle) } }
            }
        }
        setContent {
            Column {
                shown.forEach { texts -> texts.forEach { Text(it) } }
                Button(onClick = { finishWith(RESULT_OK, result) }) { Text("Submit") }
            }
        }
    }

    class Result(resultCode: Int, result: BarcodeScannerResult?) :
        ReadyToUseScreen.Result<BarcodeScannerResult>(resultCode, result)

    class ResultContract : Contract<BarcodeScannerScreenConfiguration, BarcodeScannerResult, Result>(
        BarcodeScannerActivity::class.java, ::Result
    )
}
