// Stand-in for the Gallero SDK's licence error handler: told when initialization finds the licence not valid.
package io.gallero.sap

fun interface IGalleroSDKLicenseErrorHandler {
    fun handleLicenceError(licenseInfo: SdkLicenseInfo)
}
