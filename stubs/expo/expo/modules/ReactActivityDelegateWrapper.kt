// Stand-in for Expo's ReactActivityDelegateWrapper (Expo is not served as a Maven artifact): it hands every call to the delegate it wraps.
package expo.modules

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.ReactDelegate
import com.facebook.react.ReactHost
import com.facebook.react.ReactInstanceManager
import com.facebook.react.ReactNativeHost
import com.facebook.react.bridge.ReactContext
import com.facebook.react.modules.core.PermissionListener

/**
 * Every call goes straight to the wrapped delegate, and isNewArchitectureEnabled is kept unused.
 * Expo's own wrapper also passes the activity's lifecycle events to the Expo modules' lifecycle
 * listeners and activity handlers, which this stub never does.
 */
class ReactActivityDelegateWrapper(
  activity: ReactActivity,
  @Suppress("unused") private val isNewArchitectureEnabled: Boolean,
  private val delegate: ReactActivityDelegate,
) : ReactActivityDelegate(activity, null) {
  // The wrapped delegate's protected members are reached by reflection, as they are from another package.
  @Suppress("UNCHECKED_CAST")
  private fun <T> callProtected(name: String, vararg args: Any?): T {
    val types = ReactActivityDelegate::class.java.declaredMethods.first { it.name == name }.parameterTypes
    return ReactActivityDelegate::class.java.getDeclaredMethod(name, *types)
      .apply { isAccessible = true }.invoke(delegate, *args) as T
  }

  override fun getReactDelegate(): ReactDelegate? = callProtected("getReactDelegate")
  override fun getReactNativeHost(): ReactNativeHost = callProtected("getReactNativeHost")
  override fun loadApp(appKey: String?) = callProtected<Unit?>("loadApp", appKey).let {}
  override fun getReactHost(): ReactHost? = delegate.reactHost
  override fun getReactInstanceManager(): ReactInstanceManager = delegate.reactInstanceManager
  override fun getMainComponentName(): String? = delegate.mainComponentName
  override fun getCurrentReactContext(): ReactContext? = delegate.currentReactContext
  override fun onCreate(savedInstanceState: Bundle?) = delegate.onCreate(savedInstanceState)
  override fun onUserLeaveHint() = delegate.onUserLeaveHint()
  override fun onPause() = delegate.onPause()
  override fun onResume() = delegate.onResume()
  override fun onDestroy() = delegate.onDestroy()
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) =
    delegate.onActivityResult(requestCode, resultCode, data)
  override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean = delegate.onKeyDown(keyCode, event)
  override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean = delegate.onKeyUp(keyCode, event)
  override fun onKeyLongPress(keyCode: Int, event: KeyEvent?): Boolean = delegate.onKeyLongPress(keyCode, event)
  override fun onBackPressed(): Boolean = delegate.onBackPressed()
  override fun onNewIntent(intent: Intent?): Boolean = delegate.onNewIntent(intent)
  override fun onWindowFocusChanged(hasFocus: Boolean) = delegate.onWindowFocusChanged(hasFocus)
  override fun onConfigurationChanged(newConfig: Configuration?) = delegate.onConfigurationChanged(newConfig)
  override fun requestPermissions(permissions: Array<String>?, requestCode: Int, listener: PermissionListener?) =
    delegate.requestPermissions(permissions, requestCode, listener)
  override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>?, grantResults: IntArray?) =
    delegate.onRequestPermissionsResult(requestCode, permissions, grantResults)
}
