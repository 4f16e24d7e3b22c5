/*
 * Checks that getLicenseInfo reports the license state as JSON: an unverifiable key gives the
 * status INVALID with its message, and after SdkLicenseInfo.setValidForTests the same call reports
 * a valid license.
 */
package io.gallero.sdk_wrapper.document.operations.license

import io.gallero.sap.SdkLicenseInfo
import io.gallero.sdk_wrapper.initializeWrapper
import io.gallero.sdk_wrapper.settle
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SBDLicenseOperationsTest {
  @Test
  fun getLicenseInfoReturnsTheLicenceStateAsJson() {
    // With validLicense = false, the given key leaves the license invalid.
    initializeWrapper(JSONObject().put("licenseKey", "any key"), validLicense = false)
    assertEquals(
      """{"isLicenseValid":false,"licenseStatus":"INVALID","licenseMessage":"The license key cannot be verified."}""",
      settle(SBDLicenseOperations::getLicenseInfo).result.toString(),
    )
    SdkLicenseInfo.setValidForTests()
    assertEquals(true, (settle(SBDLicenseOperations::getLicenseInfo).result as JSONObject).getBoolean("isLicenseValid"))
  }
}
