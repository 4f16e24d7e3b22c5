// Stand-in for the Gallero SDK's barcode scanner result: the barcodes found on one image.
package io.gallero.sdk.barcode

class BarcodeScannerResult internal constructor(val barcodes: List<BarcodeItem>)
