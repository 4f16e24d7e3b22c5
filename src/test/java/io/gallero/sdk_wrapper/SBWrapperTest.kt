/*
 * Checks how SBWrapper refuses calls: before initialization, without a valid licence, and when the
 * function itself throws. Each call goes through settle, and the rejection or the resolved value
 * is compared.
 */
package io.gallero.sdk_wrapper

import io.gallero.sap.SdkLicenseInfo
import io.gallero.sdk_wrapper.document.operations.license.SBDLicenseOperations
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SBWrapperTest {
  @Test
  fun callsBeforeInitializationAreRefusedWithApplicationNotSet() {
    initializeWrapper()
    // Clearing application after setup leaves the wrapper as it is before initialization.
    SBWrapper.application = null
    val notSet = "Gallero DS is not initialized. You must initialize the Gallero DS before usage."
    // An operation called through SBDLicenseOperations is refused with the same message.
    assertEquals(notSet, settle(SBDLicenseOperations::getLicenseInfo).error)
    // runFunction given a licence is refused with that message before its function can run.
    assertEquals(notSet, settle { SBWrapper.runFunction(SdkLicenseInfo.current, it) { error("ran") } }.error)
    // With a null licence and both flags false the function still runs without an application and
    // resolves with what it sends.
    assertEquals("ran", settle { d -> SBWrapper.runFunction(null, d, false, false) { d.sendResultOnMainThread("ran") } }.result)
  }

  @Test
  fun runFunctionReportsTheLicenceRefusalAndTheErrorsOfItsFunction() {
    // Without marking the licence valid, its status stays NOT_SET and runFunction refuses.
    initializeWrapper(validLicense = false)
    assertEquals(
      "The Gallero DS license is not valid (status: NOT_SET). Calls that need a valid license are refused.",
      settle { SBWrapper.runFunction(SdkLicenseInfo.current, it) { error("ran") } }.error,
    )
    SdkLicenseInfo.setValidForTests()
    val valid = SdkLicenseInfo.current
    // The exception's message becomes the rejection.
    assertEquals("failed", settle { SBWrapper.runFunction(valid, it) { error("failed") } }.error)
    // An exception with no message is reported by its class name.
    assertEquals("java.lang.NullPointerException", settle { SBWrapper.runFunction(valid, it) { throw NullPointerException() } }.error)
    // A function that sends its own result resolves with that value.
    assertEquals("done", settle { d -> SBWrapper.runFunction(valid, d) { d.sendResultOnMainThread("done") } }.result)
  }
}
