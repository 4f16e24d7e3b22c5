/*
 * Tests the AssistantVoiceRecorder module end to end. JsHost calls its start and stop methods as
 * JS would, and feedMicrophone feeds paced samples to Robolectric's AudioRecord. The tests then
 * read back the onRecordingStarted, onRecordingStopped and onPermissionChanged events the module
 * emits. Capture runs off the main thread, so every test polls with waitFor until the stop event
 * arrives.
 */
package com.dravovex.app.assistantvoice

import android.Manifest
import com.dravovex.app.host.JsHost
import com.dravovex.app.host.feedMicrophone
import com.dravovex.app.host.fileAt
import com.dravovex.app.host.waitFor
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import java.nio.ByteBuffer
import java.nio.ByteOrder

@RunWith(RobolectricTestRunner::class)
class AssistantVoiceRecorderTest {
  @After
  fun clearMicrophone() = ShadowAudioRecord.clearSource()

  /**
   * The data of the latest stop event, or null until one has arrived; waitFor polls this.
   */
  private fun JsHost.stopped() = eventData("onRecordingStopped").lastOrNull()

  @Test
  fun stopsOnSilenceAfterSpeechAndWritesAWav() {
    val host = JsHost.start()
    shadowOf(host.activity.application).grantPermissions(Manifest.permission.RECORD_AUDIO)
    // Loud from 400 ms to 1000 ms after the first read and silent otherwise, so the recorder hears
    // speech and then silence.
    feedMicrophone { it in 400..1000 }
    // True asks for the stop on silence this test waits for; the manual-stop tests pass false.
    host.call("AssistantVoiceRecorder", "start", JSONArray("[true]"))
    assertEquals(1, host.eventsNamed("onRecordingStarted").size)
    assertTrue(waitFor { host.stopped() != null })
    val stopped = host.stopped()!!
    assertEquals("silence", stopped.getString("reason"))
    assertEquals("audio/wav", stopped.getString("mimeType"))
    val wav = fileAt(stopped.getString("uri")).readBytes()
    assertEquals(wav.size.toDouble(), stopped.getDouble("fileSizeBytes"), 0.0)
    val header = ByteBuffer.wrap(wav, 0, 44).order(ByteOrder.LITTLE_ENDIAN)
    assertArrayEquals("RIFF".toByteArray(), wav.copyOfRange(0, 4))
    // The RIFF size counts every byte after its own 8 bytes of tag and size.
    assertEquals(wav.size - 8, header.getInt(4))
    assertArrayEquals("WAVEfmt ".toByteArray(), wav.copyOfRange(8, 16))
    // The fmt chunk: size 16, format 1 (PCM), 1 channel, 16000 Hz, byte rate 32000 (16000 samples
    // of 2 bytes each), block align 2, 16 bits per sample.
    assertEquals(listOf(16, 1, 1, 16_000, 32_000, 2, 16), listOf(header.getInt(16), header.getShort(20).toInt(),
      header.getShort(22).toInt(), header.getInt(24), header.getInt(28), header.getShort(32).toInt(), header.getShort(34).toInt()))
    assertArrayEquals("data".toByteArray(), wav.copyOfRange(36, 40))
    assertEquals(wav.size - 44, header.getInt(40))
  }

  @Test
  fun manualStopEndsARecordingWithoutAutoStop() {
    val host = JsHost.start()
    shadowOf(host.activity.application).grantPermissions(Manifest.permission.RECORD_AUDIO)
    feedMicrophone { true }
    host.call("AssistantVoiceRecorder", "start", JSONArray("[false]"))
    // Records for at least 500 ms, so the reported duration can be checked against that.
    Thread.sleep(500)
    host.call("AssistantVoiceRecorder", "stop")
    // A start right after the stop: the first capture still ends, timed from its own start, and the
    // new one records until its own stop.
    host.call("AssistantVoiceRecorder", "start", JSONArray("[false]"))
    assertTrue(waitFor { host.stopped() != null })
    assertEquals("manual", host.stopped()!!.getString("reason"))
    assertTrue(host.stopped()!!.getDouble("durationMs") >= 500)
    Thread.sleep(500)
    // Half a second later there is still one stop event, because the second capture was started
    // with false and does not end by itself.
    assertEquals(1, host.eventsNamed("onRecordingStopped").size)
    host.call("AssistantVoiceRecorder", "stop")
    assertTrue(waitFor { host.eventsNamed("onRecordingStopped").size == 2 })
  }

  @Test
  fun asksForThePermissionAndReportsTheAnswer() {
    val host = JsHost.start()
    feedMicrophone { false }
    // No permission has been granted, so start asks for RECORD_AUDIO instead of recording.
    host.call("AssistantVoiceRecorder", "start", JSONArray("[false]"))
    val request = shadowOf(host.activity).lastRequestedPermission
    assertArrayEquals(arrayOf(Manifest.permission.RECORD_AUDIO), request.requestedPermissions)
    assertTrue(host.eventsNamed("onPermissionChanged").isEmpty())
    host.answerPermissionRequests(granted = true)
    assertEquals(true, host.eventData("onPermissionChanged").single().getBoolean("granted"))
    // Granting the request both reports the answer and starts the recording that was asked for.
    assertEquals(1, host.eventsNamed("onRecordingStarted").size)
    host.call("AssistantVoiceRecorder", "stop")
    assertTrue(waitFor { host.stopped() != null })
  }
}
