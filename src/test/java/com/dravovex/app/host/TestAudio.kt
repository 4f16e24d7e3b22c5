/*
 * Simulates a microphone by installing an AudioRecord source that makes up whatever samples each
 * read asks for.
 */
package com.dravovex.app.host

import org.robolectric.shadows.ShadowAudioRecord

/**
 * Feeds Robolectric's AudioRecord with 16 kHz PCM paced in real time: a loud square wave while [loud] holds for the
 * milliseconds since the first read, silence otherwise.
 */
fun feedMicrophone(loud: (Long) -> Boolean) {
  // Zero means no read has happened yet, so the first read starts the clock.
  var startMs = 0L
  ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
    override fun readInShortArray(audioData: ShortArray, offsetInShorts: Int, sizeInShorts: Int, isBlocking: Boolean): Int {
      if (startMs == 0L) startMs = System.currentTimeMillis()
      // 16 samples per millisecond at 16 kHz: a read of 1600 shorts sleeps 100 ms.
      Thread.sleep(sizeInShorts / 16L)
      val level = if (loud(System.currentTimeMillis() - startMs)) 16_000 else 0
      // A period of 40 samples makes a 400 Hz square wave between +16000 and -16000.
      for (i in 0 until sizeInShorts) audioData[offsetInShorts + i] = (if (i % 40 < 20) level else -level).toShort()
      return sizeInShorts
    }
  })
}
