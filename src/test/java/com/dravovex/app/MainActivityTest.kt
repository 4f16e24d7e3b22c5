/*
 * Robolectric checks of the activity that JsHost launches: its theme, its React root for the
 * "main" component, the registered modules and view managers, and how the default back action
 * differs on Android 11.
 */
package com.dravovex.app

import android.os.Build
import android.view.ViewGroup
import com.dravovex.app.host.JsHost
import com.facebook.react.ReactRootView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
  @Test
  fun startsWithAppThemeAndReactRootViewForMain() {
    val host = JsHost.start()
    val activity = host.activity
    assertEquals(R.style.AppTheme, shadowOf(activity).callGetThemeResId())
    val root = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ReactRootView
    assertEquals("main", root.jsModuleName)
    // containsAll is used, so other modules and view managers may also be registered.
    assertTrue(host.moduleNames.containsAll(listOf("DravovexVisionOCR", "AssistantVoiceRecorder", "RNGalleroSDK", "RNGalleroSDKUI")))
    assertTrue(host.viewManagers.keys.containsAll(listOf("AssistantVoiceView", "GalleroBarcodeScannerView", "GalleroDocumentScannerView", "GalleroCroppingView")))
  }

  @Test
  fun backOnAndroid11MovesTheTaskBackInsteadOfFinishing() {
    val activity = JsHost.start().activity
    val sdk = Build.VERSION.SDK_INT
    try {
      // SDK_INT is faked to R (API 30) and restored in finally, so the rest of the test and later
      // tests see the real level.
      ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.R)
      activity.invokeDefaultOnBackPressed()
      assertFalse(activity.isFinishing)
    } finally {
      ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
    }
    // At the test's own SDK level the same call finishes the activity.
    activity.invokeDefaultOnBackPressed()
    assertTrue(activity.isFinishing)
  }
}
