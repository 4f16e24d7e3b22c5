/*
 * Checks the wrapper's setup operations against the stub SDK: initialization with and without a
 * configuration, where the SDK and the wrapper keep their files, and cleanup. Each initialization
 * sets the SDK's shared state afresh, so the second call in the first test falls back to the
 * default folders. Cleanup needs the licence state set valid first.
 */
package io.gallero.sdk_wrapper.document.operations.setup

import android.net.Uri
import io.gallero.sap.SdkLicenseInfo
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.configuration.json.JsonStorageImageFormat
import io.gallero.sdk_wrapper.document.SBDWrapper
import io.gallero.sdk_wrapper.initializeWrapper
import io.gallero.sdk_wrapper.settle
import io.gallero.sdk_wrapper.utils.SBStorageUtils
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SBDSetupOperationsTest {
  private val application = RuntimeEnvironment.getApplication()

  @Test
  fun initializeSdkSetsTheStorageAndReportsTheLicenceInvalidWithAndWithoutKey() {
    val base = File(application.cacheDir, "base")
    val withKey = initializeWrapper(
      JSONObject().put("licenseKey", "any key").put("storageBaseDirectory", Uri.fromFile(base).toString())
        .put("storageImageFormat", "PNG").put("storageImageQuality", 50),
      validLicense = false,
    )
    // The stub accepts no key, so any key reports INVALID with its message, and no key reports
    // NOT_SET.
    assertEquals(
      """{"isLicenseValid":false,"licenseStatus":"INVALID","licenseMessage":"The license key cannot be verified."}""",
      withKey.result.toString(),
    )
    assertEquals(base, GalleroSDK(application).filesDirectory)
    assertEquals(base, SBStorageUtils.baseNativeStorageDirectory)
    // The wrapper's own folders go under gallero_sdk_wrapper inside the given base, and
    // initialization creates them.
    assertEquals(File(base, "gallero_sdk_wrapper/temp_files"), SBStorageUtils.tmpFilesDirectory)
    assertTrue(SBStorageUtils.tmpFilesDirectory.isDirectory && SBStorageUtils.tiffFilesDirectory.isDirectory)
    assertEquals(JsonStorageImageFormat.PNG to 50, SBDWrapper.storageImageFormat to SBDWrapper.storageImageQuality)

    // Without a storage base, the SDK and the wrapper return to their default folders under the
    // app's files.
    val withoutKey = initializeWrapper(validLicense = false)
    assertEquals("NOT_SET", (withoutKey.result as JSONObject).getString("licenseStatus"))
    assertEquals(File(application.filesDir, "gallero-sdk"), GalleroSDK(application).filesDirectory)
    assertEquals(File(application.filesDir, "gallero_sdk_wrapper"), SBStorageUtils.baseWrapperDirectory)
  }

  @Test
  fun cleanupIsRefusedWithoutValidLicenceAndBehindItEmptiesTheStorage() {
    initializeWrapper(validLicense = false)
    assertTrue(settle(SBDSetupOperations::cleanup).error!!.contains("license is not valid"))

    // Makes the stub's licence state VALID, which the cleanup below needs.
    SdkLicenseInfo.setValidForTests()
    val sdk = GalleroSDK(application)
    val folders = listOf(
      sdk.documentsDirectory, sdk.snappedDocumentsDirectory, sdk.draftPagesDirectory, sdk.legacyPagesDirectory,
      SBStorageUtils.tmpFilesDirectory, SBStorageUtils.filteredImagesDirectory,
    )
    // A file two folders deep in each of the SDK's and the wrapper's folders.
    val files = folders.map { File(it, "item/file").apply { parentFile!!.mkdirs(); writeText("x") } }
    // Cleanup settles with a null result and deletes every file made above. It leaves the
    // wrapper's temporary and filtered-image folders in place as directories.
    val cleanup = settle(SBDSetupOperations::cleanup)
    assertNull(cleanup.error)
    assertTrue(cleanup.settled && cleanup.result == null)
    assertFalse(files.any { it.exists() })
    assertTrue(SBStorageUtils.tmpFilesDirectory.isDirectory && SBStorageUtils.filteredImagesDirectory.isDirectory)
  }
}
