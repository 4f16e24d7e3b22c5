/*
 * Hands React Native this app's two native modules and its one view manager. The host calls each
 * factory when it builds its module and view registries, and every call constructs fresh
 * instances.
 */
package com.dravovex.app

import com.dravovex.app.assistantvoice.AssistantVoiceRecorder
import com.dravovex.app.assistantvoice.AssistantVoiceViewManager
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

/** Registers the app's own native modules and views: text capture and the voice assistant. */
class DravovexPackage : ReactPackage {
  /**
   * Both modules share the one application context passed in.
   */
  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
    listOf(DravovexVisionOCRModule(reactContext), AssistantVoiceRecorder(reactContext))

  override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> =
    listOf(AssistantVoiceViewManager())
}
