// Stand-in for the Gallero SDK's barcode overlay text format: what the overlay over a barcode found says.
package io.gallero.sdk.barcode.ui

import io.gallero.sdk.barcode.BarcodeItem

enum class BarcodeOverlayTextFormat {
    NONE,
    CODE,
    CODE_AND_TYPE;

    /** The overlay's text for [item]; null for none. */
    fun text(item: BarcodeItem): String? = when (this) {
        NONE -> null
        CODE -> item.text
        CODE_AND_TYPE -> "${item.text} (${item.format})"
    }
}
