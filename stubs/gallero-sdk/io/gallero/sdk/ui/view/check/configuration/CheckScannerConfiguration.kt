// Stand-in for the Gallero SDK's legacy check scanner screen configuration: the stand-in reads none of its settings.
package io.gallero.sdk.ui.view.check.configuration

class CheckScannerConfiguration {
    companion object {
        @JvmStatic
        fun fromJson(json: String) = CheckScannerConfiguration()
    }
}
