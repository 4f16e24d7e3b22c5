// Stand-in for the Gallero SDK's overlay of a barcode found: the outline over the barcode and the text beside it.
package io.gallero.sdk.barcode.ui

import android.graphics.Color

class BarcodeItemOverlay(var text: String?) {
    var strokeColor: Int = Color.WHITE
    var fillColor: Int = Color.TRANSPARENT
    var textColor: Int = Color.BLACK
    var textContainerColor: Int = Color.WHITE
}
