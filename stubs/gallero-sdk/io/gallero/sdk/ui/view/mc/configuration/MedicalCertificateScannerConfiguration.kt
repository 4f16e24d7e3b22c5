// Stand-in for the Gallero SDK's medical certificate scanner screen configuration: the stand-in reads none of its settings.
package io.gallero.sdk.ui.view.mc.configuration

class MedicalCertificateScannerConfiguration {
    companion object {
        @JvmStatic
        fun fromJson(json: String) = MedicalCertificateScannerConfiguration()
    }
}
