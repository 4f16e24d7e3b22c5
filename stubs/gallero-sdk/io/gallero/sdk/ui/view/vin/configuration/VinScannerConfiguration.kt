// Stand-in for the Gallero SDK's legacy VIN scanner screen configuration: the stand-in reads none of its settings.
package io.gallero.sdk.ui.view.vin.configuration

class VinScannerConfiguration {
    companion object {
        @JvmStatic
        fun fromJson(json: String) = VinScannerConfiguration()
    }
}
