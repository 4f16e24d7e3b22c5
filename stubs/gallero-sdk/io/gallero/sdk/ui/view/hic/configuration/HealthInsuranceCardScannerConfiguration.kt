// Stand-in for the Gallero SDK's health insurance card scanner screen configuration: the stand-in reads none of its settings.
package io.gallero.sdk.ui.view.hic.configuration

class HealthInsuranceCardScannerConfiguration {
    companion object {
        @JvmStatic
        fun fromJson(json: String) = HealthInsuranceCardScannerConfiguration()
    }
}
