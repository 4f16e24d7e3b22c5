/*
 * Gets license info from SBDWrapper and stops when it is null; otherwise it forwards that info,
 * the JSON arguments and the delegate to SBMock.camera.
 */
package io.gallero.sdk_wrapper.document.operations.mock

import io.gallero.sdk_wrapper.document.SBDWrapper
import io.gallero.sdk_wrapper.interfaces.SBResultDelegate
import io.gallero.sdk_wrapper.operations.mock.SBMock
import org.json.JSONObject

object SBDMock {
    @JvmStatic
    fun camera(argsAsJson: JSONObject, resultDelegate: SBResultDelegate) {
        val sdCardImagesLicenseInfo = SBDWrapper.getLicenseInfoOrReject(resultDelegate) ?: return
        SBMock.camera(sdCardImagesLicenseInfo, argsAsJson, resultDelegate)
    }
}
