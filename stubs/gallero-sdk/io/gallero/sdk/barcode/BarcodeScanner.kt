// Stand-in for the Gallero SDK's barcode scanner: an empty shell so far; the barcodes' issue completes it.
package io.gallero.sdk.barcode

class BarcodeScanner internal constructor()
