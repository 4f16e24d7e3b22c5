/*
 * Settles one React Native promise from the wrapper's result callbacks, converting JSON results
 * into bridge-writable values.
 */
package io.gallero.sdk.reactnative

import com.facebook.react.bridge.Promise
import io.gallero.sdk.reactnative.extensions.toWritableArray
import io.gallero.sdk.reactnative.extensions.toWritableMap
import io.gallero.sdk_wrapper.interfaces.SBResultDelegate
import org.json.JSONArray
import org.json.JSONObject

class GalleroSDKPluginResultDelegate(
  private val promise: Promise
) : SBResultDelegate {
  /**
   * JSONArray and JSONObject become bridge array and map types; any other value, including null,
   * is resolved unchanged.
   */
  override fun onResolvePromise(result: Any?) {
    when(result) {
      is JSONArray -> promise.resolve(result.toWritableArray())
      is JSONObject -> promise.resolve(result.toWritableMap())
      else -> promise.resolve(result)
    }
  }

  override fun onRejectPromise(error: String) {
    promise.reject("", Exception(error))
  }
}
