/*
 * Shared helpers that make the wrapper's delegate-based operations callable step by step from
 * tests. settle hands a fresh RecordingDelegate to a call and polls until it resolves or rejects.
 * resolve builds on settle and fails on any rejection, and the setup, mock camera and legacy page
 * helpers are thin resolve calls. fieldsOf turns a recognized document into the type-to-value map
 * the screen tests compare against.
 */
package io.gallero.sdk_wrapper

import com.dravovex.app.host.waitFor
import io.gallero.sap.SdkLicenseInfo
import io.gallero.sdk_wrapper.document.operations.legacy_page.SBDLegacyPage
import io.gallero.sdk_wrapper.document.operations.mock.SBDMock
import io.gallero.sdk_wrapper.document.operations.setup.SBDSetupOperations
import io.gallero.sdk_wrapper.interfaces.SBResultDelegate
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment

/** A delegate that records how a wrapper call settled: resolved with [result] or rejected with [error]. */
class RecordingDelegate : SBResultDelegate {
  /**
   * Volatile because the call may settle on another thread while the test thread polls in waitFor.
   */
  @Volatile var settled = false
  @Volatile var result: Any? = null
  @Volatile var error: String? = null

  override fun onResolvePromise(result: Any?) {
    this.result = result
    // Written after result, so a poller that sees settled also sees the value.
    settled = true
  }

  override fun onRejectPromise(error: String) {
    this.error = error
    // Written after error, for the same reason as in onResolvePromise.
    settled = true
  }
}

/** Makes a call with a new delegate and runs the main looper until it settles, work on the wrapper's pool included. */
fun settle(call: (SBResultDelegate) -> Unit): RecordingDelegate = RecordingDelegate().also { delegate ->
  call(delegate)
  // Fails the test instead of returning a delegate that never settled.
  check(waitFor { delegate.settled }) { "The call did not settle" }
}

/** Sets the wrapper up as the app does; with [validLicense] the test then begins behind the licence check. */
fun initializeWrapper(configuration: JSONObject = JSONObject(), validLicense: Boolean = true): RecordingDelegate =
  settle { SBDSetupOperations.initializeSdk(RuntimeEnvironment.getApplication(), configuration, it) }
    .also { if (validLicense) SdkLicenseInfo.setValidForTests() }

/** The result of a call that must resolve. */
fun resolve(call: (SBResultDelegate) -> Unit): Any? = settle(call).also { check(it.error == null) { it.error!! } }.result

/** Sets the mock camera's frame to the image at [uri]. */
fun mockCamera(uri: String) = resolve { SBDMock.camera(JSONObject().put("imageFileUri", uri), it) }

/** A legacy page of the image at [uri], as createPage stores it. */
fun legacyPage(uri: String) = resolve { SBDLegacyPage.createPage(uri, it) } as JSONObject

/**
 * The array's elements as objects, in order; getJSONObject throws on any element that is not an
 * object.
 */
fun JSONArray.objects(): List<JSONObject> = List(length(), ::getJSONObject)

/** A recognized document's fields as type to value, the value followed by its check digit's verdict where it has one. */
fun fieldsOf(document: JSONObject): Map<String, String> = document.getJSONArray("fields").objects().associate { field ->
  field.getString("type") to field.getString("value") + field.getString("validationStatus").let { if (it == "NONE") "" else " $it" }
}
