/*
 * Starts the React Native runtime for the app process. The host object names the packages exposed
 * to JavaScript and the bundle's entry module, and reactHost is built from that same object.
 */
package com.dravovex.app

import android.app.Application
import com.facebook.react.ReactApplication
import com.facebook.react.ReactHost
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.defaults.DefaultReactHost.getDefaultReactHost
import com.facebook.react.defaults.DefaultReactNativeHost
import com.facebook.react.shell.MainReactPackage
import com.facebook.soloader.SoLoader
import io.gallero.sdk.reactnative.GalleroSDKPackage

class MainApplication : Application(), ReactApplication {

  override val reactNativeHost: ReactNativeHost =
    object : DefaultReactNativeHost(this) {
      // React Native's core modules, the app's own native modules and views, then the document-scanning plug-in.
      override fun getPackages(): List<ReactPackage> = listOf(MainReactPackage(), DravovexPackage(), GalleroSDKPackage())

      override fun getJSMainModuleName(): String = "index"

      // Off, so the bundled JavaScript is run rather than one served by a development server.
      override fun getUseDeveloperSupport(): Boolean = false
    }

  override val reactHost: ReactHost
    get() = getDefaultReactHost(applicationContext, reactNativeHost)

  override fun onCreate() {
    super.onCreate()
    // Native libraries must be loadable before any React Native code runs.
    SoLoader.init(this, false)
  }
}
