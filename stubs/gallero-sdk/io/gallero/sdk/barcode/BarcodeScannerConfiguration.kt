// Stand-in for the Gallero SDK's barcode scanner configuration: what a barcode scanner view looks for.
package io.gallero.sdk.barcode

import org.json.JSONObject

/** Only the format configurations change what is found here; the rest is held as set. */
class BarcodeScannerConfiguration {
    /** None: every format. */
    var barcodeFormatConfigurations: List<BarcodeFormatConfigurationBase> = emptyList()
    var onlyAcceptDocuments: Boolean = false
    var extractedDocumentFormats: List<String> = emptyList()
    var engineMode: String = "NEXT_GEN"
    var accumulation: JSONObject? = null
    var optimizedForOverlays: Boolean = false
    var returnBarcodeImage: Boolean = false
}
