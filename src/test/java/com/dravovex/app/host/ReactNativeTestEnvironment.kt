/*
 * Readies React Native for JVM-only tests through Robolectric's test-environment lifecycle hook,
 * which runs this on each test's application state.
 */
package com.dravovex.app.host

import com.facebook.react.internal.featureflags.ReactNativeFeatureFlagsForTests
import com.facebook.soloader.SoLoader
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/**
 * Runs before Robolectric creates MainApplication: React Native's native half cannot load on a JVM, so its flags take
 * their test defaults and SoLoader loads nothing.
 */
class ReactNativeTestEnvironment : TestEnvironmentLifecyclePlugin {
  override fun onSetupApplicationState() {
    ReactNativeFeatureFlagsForTests.setUp()
    SoLoader.setInTestMode()
  }
}
