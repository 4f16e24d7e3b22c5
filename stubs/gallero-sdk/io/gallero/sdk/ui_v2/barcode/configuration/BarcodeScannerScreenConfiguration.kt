// Stand-in for the Gallero SDK's barcode scanner screen configuration: the stand-in reads none of its settings; an item mapper may be set.
package io.gallero.sdk.ui_v2.barcode.configuration

import io.gallero.sdk.barcode.BarcodeItem

import org.json.JSONObject

class BarcodeScannerScreenConfiguration(json: JSONObject) {

    /** What the screen shows for each barcode it found; none, the screen returns them at once. */
    var barcodeItemMapper: BarcodeItemMapper? = null
}

/** Maps a barcode found to what the screen shows for it, answering [result] with the data, or null when it has none. */
fun interface BarcodeItemMapper {
    fun mapBarcodeItem(barcodeItem: BarcodeItem, result: (BarcodeMappedData?) -> Unit)
}

class BarcodeMappedData(val title: String, val subtitle: String)
