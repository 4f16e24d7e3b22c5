/*
 * Reports the license's state to the caller. setWrapperInitializationAndSendResult ends the
 * wrapper setup with this call.
 */
package io.gallero.sdk_wrapper.operations.license

import io.gallero.sap.SdkLicenseInfo
import io.gallero.sdk_wrapper.SBWrapper
import io.gallero.sdk_wrapper.interfaces.SBResultDelegate

import org.json.JSONObject

/**
 * Keeps no state; everything is read from the SdkLicenseInfo passed in.
 */
object SBLicenseOperations {

    /**
     * Resolves with the license state as {"isLicenseValid", "licenseStatus", "licenseMessage"}.
     * It needs an initialized wrapper but no valid license: it is how an invalid one is seen.
     */
    fun getLicenseInfo(licenseInfo: SdkLicenseInfo, resultDelegate: SBResultDelegate) {
        // An invalid license resolves with isLicenseValid false rather than rejecting. A call made
        // before initialization still rejects with SBWrapperApplicationNotSet.
        SBWrapper.runFunction(licenseInfo, resultDelegate, checkLicense = false) {
            SBResultDelegate.sendResultOnMainThread(
                resultDelegate,
                JSONObject()
                    .put("isLicenseValid", licenseInfo.isValid)
                    .put("licenseStatus", licenseInfo.status.name)
                    .put("licenseMessage", licenseInfo.message)
            )
        }
    }
}
