/*
 * Gets license info from SBDWrapper and stops when it is null; otherwise it passes that info and
 * the delegate to SBLicenseOperations.getLicenseInfo.
 */
package io.gallero.sdk_wrapper.document.operations.license

import io.gallero.sdk_wrapper.document.SBDWrapper
import io.gallero.sdk_wrapper.interfaces.SBResultDelegate
import io.gallero.sdk_wrapper.operations.license.SBLicenseOperations

object SBDLicenseOperations {

    @JvmStatic
    fun getLicenseInfo(resultDelegate: SBResultDelegate) {
        val wrapperLicenseInfo = SBDWrapper.getLicenseInfoOrReject(resultDelegate) ?: return

        SBLicenseOperations.getLicenseInfo(wrapperLicenseInfo, resultDelegate)
    }
}
