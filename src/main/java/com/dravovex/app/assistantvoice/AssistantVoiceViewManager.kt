/*
 * Registers AssistantVoiceView with React Native and copies the active and phase props onto the
 * view's fields, which onDraw reads on every frame.
 */
package com.dravovex.app.assistantvoice

import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp

class AssistantVoiceViewManager : SimpleViewManager<AssistantVoiceView>() {
  override fun getName(): String = "AssistantVoiceView"

  override fun createViewInstance(reactContext: ThemedReactContext): AssistantVoiceView =
    AssistantVoiceView(reactContext)

  @ReactProp(name = "active")
  fun setActive(view: AssistantVoiceView, active: Boolean) {
    view.active = active
  }

  @ReactProp(name = "phase")
  fun setPhase(view: AssistantVoiceView, phase: String?) {
    // A null phase becomes "idle", which takes the fallback colour and leaves the amplitude
    // unread.
    view.phase = phase ?: "idle"
  }
}
