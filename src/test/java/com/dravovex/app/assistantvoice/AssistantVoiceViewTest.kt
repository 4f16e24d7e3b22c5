/*
 * Checks that AssistantVoiceView takes its props through the view manager and that its drawing
 * follows the recorder. A quiet frame shows the listening colour, and a frame drawn while the
 * microphone is loud is more opaque at its centre. Frames are drawn by hand into a bitmap and
 * compared by their most opaque pixel.
 */
package com.dravovex.app.assistantvoice

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.ViewGroup
import com.dravovex.app.host.JsHost
import com.dravovex.app.host.feedMicrophone
import com.dravovex.app.host.waitFor
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowChoreographer
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AssistantVoiceViewTest {
  @After
  fun clearMicrophone() = ShadowAudioRecord.clearSource()

  /** The most opaque pixel of one frame: the lobes' centre. */
  private fun strongestPixel(view: AssistantVoiceView): Int {
    // The bitmap matches the 200 by 200 layout the view is given below.
    val bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)
    view.draw(Canvas(bitmap))
    val pixels = IntArray(200 * 200).also { bitmap.getPixels(it, 0, 200, 0, 0, 200, 200) }
    return pixels.maxBy { Color.alpha(it) }
  }

  @Test
  fun propsReachTheViewAndListeningFollowsTheRecorder() {
    val host = JsHost.start()
    val view = host.createView("AssistantVoiceView", JSONObject("""{"active": true, "phase": "listening"}""")) as AssistantVoiceView
    assertEquals(true, view.active)
    assertEquals("listening", view.phase)
    // Frames are drawn here by hand: the view's own frame loop waits for a clock that never moves.
    ShadowChoreographer.setPaused(true)
    host.activity.findViewById<ViewGroup>(android.R.id.content)!!.addView(view, 200, 200)
    view.layout(0, 0, 200, 200)

    val quiet = strongestPixel(view)
    // The listening colour #A78BFA, give or take the rounding of alpha blending.
    val channels = listOf(Color.red(quiet), Color.green(quiet), Color.blue(quiet))
    // Each channel may be off by up to 3; a failure message lists the channels found.
    assertTrue("$channels", channels.zip(listOf(0xA7, 0x8B, 0xFA)).all { (actual, expected) -> abs(actual - expected) <= 3 })

    shadowOf(host.activity.application).grantPermissions(Manifest.permission.RECORD_AUDIO)
    feedMicrophone { true }
    host.call("AssistantVoiceRecorder", "start", JSONArray("[false]"))
    val recorder = host.modules["AssistantVoiceRecorder"] as AssistantVoiceRecorder
    // The square wave at level 16000 drives the amplitude over 0.5, and the loud frame is drawn
    // only after that.
    assertTrue(waitFor { recorder.currentAmplitude > 0.5f })
    val loud = strongestPixel(view)
    host.call("AssistantVoiceRecorder", "stop")
    // Louder input must draw a more opaque centre.
    assertTrue(Color.alpha(loud) > Color.alpha(quiet))
  }
}
