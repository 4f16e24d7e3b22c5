/*
 * Captures microphone audio into a WAV file in the cache directory and reports progress to
 * JavaScript through device events. start checks the permission, asking the current activity if
 * needed and resuming through onRequestPermissionsResult. beginRecording opens the AudioRecord and
 * the file, publishes them under stateLock and starts a capture thread. runCaptureLoop appends PCM
 * after a reserved 44-byte header, updates currentAmplitude, and may end on silence, timeout or a
 * read error. stop and host pause or destroy only clear isRecording, and the loop sees this on its
 * next check. finishRecording then releases the microphone, writes the header or deletes the file,
 * and emits the outcome.
 */
package com.dravovex.app.assistantvoice

import android.Manifest
import android.content.pm.PackageManager
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.util.Log
import androidx.core.content.ContextCompat
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.facebook.react.modules.core.PermissionAwareActivity
import com.facebook.react.modules.core.PermissionListener
import java.io.File
import java.io.RandomAccessFile
import java.util.UUID
import kotlin.math.log10
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

/**
 * Native push-to-talk / talk-to-assistant recorder.
 *
 * Records 16kHz, 16-bit, mono PCM via [AudioRecord] and writes a finalized WAV
 * file ([MIME_TYPE]).
 *
 * Amplitude is computed natively from the captured PCM and exposed in memory
 * through [currentAmplitude]; it is not pushed to JS here.
 *
 * Silence detection runs on the capture thread
 * (Noise Floor -> Speech Threshold -> Silence Threshold).
 */
class AssistantVoiceRecorder(private val reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext),
  PermissionListener,
  LifecycleEventListener {

  /**
   * Guards isRecording, audioRecord, outputFile and permissionRequestPending, which are touched
   * from the bridge thread, the permission callback and the capture thread.
   */
  private val stateLock = Any()

  /**
   * Cleared by requestStop to ask the capture loop to end, and by finishRecording once the loop
   * has ended.
   */
  private var isRecording: Boolean = false

  /**
   * Written by the capture thread for each buffer and reset to 0 when a recording starts or
   * finishes; volatile so other threads can read the latest value without the lock.
   */
  @Volatile
  var currentAmplitude: Float = 0f
    private set

  private var audioRecord: AudioRecord? = null
  private var outputFile: File? = null
  private var permissionRequestPending = false

  /**
   * Read on the capture thread for every buffer without taking the lock.
   */
  @Volatile
  private var autoStopOnSilence = false
  /**
   * Holds the last finished file so JS can still read it; it is deleted when the next recording
   * begins or the module is destroyed.
   */
  private var previousOutputFile: File? = null

  init {
    reactContext.addLifecycleEventListener(this)
  }

  override fun getName(): String = "AssistantVoiceRecorder"

  // ── Event emission ──────────────────────────────────────────────────────

  private fun emit(eventName: String, params: WritableMap) {
    // catch Throwable (not just Exception): an uncaught error on the
    // AssistantVoice capture thread would crash the entire app.
    try {
      reactContext
        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
        .emit(eventName, params)
    } catch (error: Throwable) {
      // Swallowed so that a failed emit on the capture thread still lets finishRecording finish
      // releasing resources.
      Log.e(TAG, "AssistantVoiceRecorder: emit($eventName) failed — event never reached JS", error)
    }
  }

  private fun errorMap(message: String): WritableMap {
    return Arguments.createMap().apply { putString("message", message) }
  }

  // ── Permission ──────────────────────────────────────────────────────────

  private fun hasPermission(): Boolean {
    return ContextCompat.checkSelfPermission(
      reactContext,
      Manifest.permission.RECORD_AUDIO
    ) == PackageManager.PERMISSION_GRANTED
  }

  // ── Bridge methods ──────────────────────────────────────────────────────

  @ReactMethod
  fun start(autoStopOnSilence: Boolean) {
    // While a recording is active, repeated start calls do nothing.
    synchronized(stateLock) {
      if (isRecording) return
    }

    if (hasPermission()) {
      this.autoStopOnSilence = autoStopOnSilence
      emit("onPermissionChanged", Arguments.createMap().apply { putBoolean("granted", true) })
      beginRecording()
      return
    }

    synchronized(stateLock) {
      // Only one permission dialog at a time; the flag is cleared when the result arrives or when
      // no activity can ask.
      if (permissionRequestPending) return
      permissionRequestPending = true
    }
    // Stored before asking, so the beginRecording call made from onRequestPermissionsResult uses
    // the mode requested here.
    this.autoStopOnSilence = autoStopOnSilence

    val activity = reactContext.currentActivity
    // Permission requests need an activity that implements PermissionAwareActivity, for example
    // none is current while the app is backgrounded.
    if (activity !is PermissionAwareActivity) {
      synchronized(stateLock) { permissionRequestPending = false }
      emit("onError", errorMap("Microphone permission cannot be requested right now."))
      return
    }

    activity.requestPermissions(
      arrayOf(Manifest.permission.RECORD_AUDIO),
      PERMISSION_REQUEST_CODE,
      this
    )
  }

  override fun onRequestPermissionsResult(
    requestCode: Int,
    permissions: Array<String>,
    grantResults: IntArray
  ): Boolean {
    // Results for other request codes are left for other listeners by returning false.
    if (requestCode != PERMISSION_REQUEST_CODE) return false

    synchronized(stateLock) { permissionRequestPending = false }
    // Only RECORD_AUDIO was requested, so only the first result is checked; an empty array, such
    // as from a cancelled request, counts as denied.
    val granted = grantResults.isNotEmpty() &&
      grantResults[0] == PackageManager.PERMISSION_GRANTED
    emit("onPermissionChanged", Arguments.createMap().apply { putBoolean("granted", granted) })

    if (granted) beginRecording()
    return true
  }

  @ReactMethod
  fun stop() {
    requestStop()
  }

  // ── Recording lifecycle ─────────────────────────────────────────────────

  private fun beginRecording() {
    // delete previous recording file
    previousOutputFile?.let { prev ->
      try { prev.delete() } catch (_: Exception) {}
    }
    previousOutputFile = null

    val minBufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT)
    if (minBufferSize <= 0) {
      emit("onError", errorMap("Device audio configuration is not supported."))
      return
    }
    // The buffer size also sets the read chunk: a 1280-byte minimum gives 2560 bytes, which is
    // 1280 samples or 80 ms at 16 kHz.
    val bufferSizeInBytes = minBufferSize * 2

    val audioRecord = AudioRecord(
      MediaRecorder.AudioSource.MIC,
      SAMPLE_RATE,
      CHANNEL_CONFIG,
      AUDIO_FORMAT,
      bufferSizeInBytes
    )

    // A constructed AudioRecord may still fail to initialize, for example when the microphone is
    // busy, and it must be released anyway.
    if (audioRecord.state != AudioRecord.STATE_INITIALIZED) {
      audioRecord.release()
      emit("onError", errorMap("Could not initialize the microphone."))
      return
    }

    val outputFile = File(reactContext.cacheDir, "assistant-voice-${UUID.randomUUID()}.wav")
    val rafFile: RandomAccessFile
    try {
      rafFile = RandomAccessFile(outputFile, "rw")
      // The file is pre-sized to the header and the write position moved past it, so PCM starts at
      // offset 44 and the header is filled in last, once the data length is known.
      rafFile.setLength(WAV_HEADER_SIZE.toLong())
      rafFile.seek(WAV_HEADER_SIZE.toLong())
    } catch (error: Exception) {
      audioRecord.release()
      emit("onError", errorMap("Could not create the recording file."))
      return
    }

    val startMs = System.currentTimeMillis()
    // Fields are published before startRecording and before the thread starts, so isRecordingSafe
    // sees this recorder as current on the loop's first check.
    synchronized(stateLock) {
      this.audioRecord = audioRecord
      this.outputFile = outputFile
      isRecording = true
      currentAmplitude = 0f
    }

    audioRecord.startRecording()
    emit("onRecordingStarted", Arguments.createMap())

    Thread(
      {
        // Locals are passed in instead of being read from fields, so the thread keeps working on
        // its own recorder and file even if the fields later point to a newer recording.
        runCaptureLoop(audioRecord, outputFile, rafFile, bufferSizeInBytes, startMs)
      },
      "AssistantVoiceRecorder"
    ).start()
  }

  private fun runCaptureLoop(
    audioRecord: AudioRecord,
    outputFile: File,
    rafFile: RandomAccessFile,
    bufferSize: Int,
    startMs: Long
  ) {
    // bufferSize is in bytes, and each 16-bit sample takes two of them.
    val buffer = ShortArray(bufferSize / 2)
    // Stays "manual" when the loop exits through its while condition.
    var stopReason = "manual"

    var ambientFloor = 0f
    var lastSpeechMs = 0L
    var hasDetectedSpeech = false

    try {
      // Exits when requestStop clears isRecording, or a newer recording has replaced this one, and
      // stopReason stays "manual".
      while (isRecordingSafe(audioRecord)) {
        val read = audioRecord.read(buffer, 0, buffer.size)
        if (read < 0) {
          Log.e(TAG, "AssistantVoiceRecorder: AudioRecord.read() returned error code $read")
          stopReason = "error"
          break
        }
        // read == 0 (no new samples since last call): not an error — never break on it.
        if (read == 0) continue

        // Audio is written before the silence checks, so the buffer that triggers a stop is still
        // saved.
        writePcm(rafFile, buffer, read)

        val amplitude = computeAmplitude(buffer, read)
        currentAmplitude = amplitude

        val elapsedMs = System.currentTimeMillis() - startMs

        // ─── Dynamic VAD Calculation (Noise Floor -> Speech Threshold -> Silence Threshold) ───
        if (autoStopOnSilence) {
          // Wait for the early part of the recording to settle the noise floor.
          if (elapsedMs < WARMUP_MS) {
            // During the first 300 ms the floor simply follows the latest amplitude.
            ambientFloor = amplitude
          } else {
            // Adjust noise floor dynamically as background noise changes.
            if (amplitude < ambientFloor) {
              ambientFloor = amplitude
            } else {
              // The floor drops at once to any quieter buffer but rises by only 0.3% of the gap
              // per buffer: a floor of 0.20 with amplitude 0.60 becomes 0.2012.
              ambientFloor += (amplitude - ambientFloor) * FLOOR_RISE
            }

            // Establish dynamic threshold boundaries over the floor.
            val speechThreshold = ambientFloor + SPEECH_MARGIN
            // With a floor of 0.20, speech needs at least 0.235 and silence means below 0.218;
            // amplitudes in between neither refresh lastSpeechMs nor count toward stopping.
            val silenceThreshold = ambientFloor + SILENCE_MARGIN

            if (amplitude >= speechThreshold) {
              hasDetectedSpeech = true
              lastSpeechMs = elapsedMs
            } else if (hasDetectedSpeech && amplitude < silenceThreshold) {
              // Stops only after speech has been heard, at least 700 ms into the recording, and
              // 1.2 s after the last speech-level buffer: speech last seen at 2.0 s lets quiet
              // buffers stop it from 3.2 s on.
              if (elapsedMs >= MIN_RECORDING_DURATION_MS && (elapsedMs - lastSpeechMs) >= SILENCE_DURATION_MS) {
                stopReason = "silence"
                break
              }
            }
          }
        }

        // Safety timeout regardless of autoStopOnSilence
        if (elapsedMs >= MAX_RECORDING_MS) {
          // Also applies during warm-up and when silence detection is off.
          stopReason = "max-timeout"
          break
        }
      }
    } catch (error: Exception) {
      Log.e(TAG, "AssistantVoiceRecorder: capture loop exception", error)
      stopReason = "error"
    } finally {
      // Runs on every exit path, including exceptions, so the recorder is always released and an
      // event is always emitted.
      finishRecording(audioRecord, outputFile, rafFile, stopReason, startMs)
    }
  }

  /**
   * The identity check makes a thread from an earlier recording stop once a newer AudioRecord has
   * been published.
   */
  private fun isRecordingSafe(audioRecord: AudioRecord): Boolean =
    synchronized(stateLock) { isRecording && this.audioRecord === audioRecord }

  private fun writePcm(file: RandomAccessFile, buffer: ShortArray, length: Int) {
    val byteBuffer = ByteArray(length * 2)
    for (i in 0 until length) {
      val sample = buffer[i].toInt()
      // Written little-endian, low byte first: sample 0x1234 becomes 0x34, 0x12, and -1 becomes
      // 0xFF, 0xFF.
      byteBuffer[i * 2] = (sample and 0xFF).toByte()
      byteBuffer[i * 2 + 1] = (sample shr 8 and 0xFF).toByte()
    }
    file.write(byteBuffer)
  }

  private fun computeAmplitude(buffer: ShortArray, length: Int): Float {
    var sumSquares = 0.0
    for (i in 0 until length) {
      // Dividing by 32768 maps samples into [-1, 1).
      val normalized = buffer[i].toDouble() / 32768.0
      sumSquares += normalized * normalized
    }
    val rms = sqrt(sumSquares / length)
    // The 1e-9 floor avoids log10(0) on an all-zero buffer.
    val db = 20 * log10(max(rms, 1e-9))
    val clampedDb = min(0.0, max(MIN_DB, db))
    // Maps -50..0 dB linearly onto 0..1: rms 0.1 gives -20 dB, then (-20 + 50) / 50 = 0.6, while
    // silence gives 0.
    return ((clampedDb - MIN_DB) / -MIN_DB).toFloat()
  }

  private fun requestStop() {
    synchronized(stateLock) {
      // Only flips the flag; the capture thread sees it after its current read and does the
      // releasing.
      if (!isRecording) return
      isRecording = false
    }
  }

  private fun finishRecording(
    audioRecord: AudioRecord,
    outputFile: File,
    rafFile: RandomAccessFile,
    stopReason: String,
    startMs: Long
  ) {
    synchronized(stateLock) {
      // Fields are cleared only if they still belong to this recording, so an older thread
      // finishing late leaves a newer recording's state alone.
      if (this.audioRecord === audioRecord) {
        this.audioRecord = null
        isRecording = false
        currentAmplitude = 0f
      }
      if (this.outputFile === outputFile) this.outputFile = null
    }

    // stop() can throw IllegalStateException; it is ignored so that release() still runs.
    try { audioRecord.stop() } catch (_: IllegalStateException) {}
    audioRecord.release()

    // On error the partial file is deleted and no stopped event is sent.
    if (stopReason == "error") {
      try { rafFile.close() } catch (_: Exception) {}
      try { outputFile.delete() } catch (_: Exception) {}
      emit("onError", errorMap("Recording failed while capturing audio."))
      return
    }

    val durationMs = System.currentTimeMillis() - startMs
    var fileSizeBytes = 0L
    try {
      // One second of audio adds 32000 PCM bytes after the header.
      val pcmBytes = rafFile.length() - WAV_HEADER_SIZE
      writeWavHeader(rafFile, pcmBytes)
      fileSizeBytes = rafFile.length()
    } catch (error: Exception) {
      // If finalizing fails, the stopped event is still sent, with fileSizeBytes 0.
      Log.e(TAG, "AssistantVoiceRecorder: WAV header finalize failed", error)
    } finally {
      try { rafFile.close() } catch (_: Exception) {}
    }

    previousOutputFile = outputFile

    val params = Arguments.createMap().apply {
      putString("uri", "file://${outputFile.absolutePath}")
      putDouble("durationMs", durationMs.toDouble())
      putDouble("fileSizeBytes", fileSizeBytes.toDouble())
      putString("mimeType", MIME_TYPE)
      putString("reason", stopReason)
    }
    emit("onRecordingStopped", params)
  }

  // ── WAV header ──────────────────────────────────────────────────────────

  private fun writeWavHeader(file: RandomAccessFile, pcmBytes: Long) {
    val header = ByteArray(WAV_HEADER_SIZE)
    // The RIFF size counts everything after the first 8 bytes: the 36 remaining header bytes plus
    // the data, so 32000 PCM bytes give 32036.
    val totalAudioLen = pcmBytes + 36
    // 16000 samples per second × 2 bytes per mono 16-bit sample = 32000 bytes per second.
    val byteRate = SAMPLE_RATE * 2
    var pos = 0

    header.putString(pos, "RIFF"); pos += 4
    header.putIntLE(pos, totalAudioLen.toInt()); pos += 4
    header.putString(pos, "WAVE"); pos += 4

    header.putString(pos, "fmt "); pos += 4
    // The fmt chunk is 16 bytes long, and it declares format 1 (PCM) and one channel.
    header.putIntLE(pos, 16); pos += 4
    header.putShortLE(pos, 1); pos += 2
    header.putShortLE(pos, 1); pos += 2
    header.putIntLE(pos, SAMPLE_RATE); pos += 4
    header.putIntLE(pos, byteRate); pos += 4
    // Block align is 2 bytes per frame, and each sample has 16 bits.
    header.putShortLE(pos, 2); pos += 2
    header.putShortLE(pos, 16); pos += 2

    header.putString(pos, "data"); pos += 4
    header.putIntLE(pos, pcmBytes.toInt())

    // The header overwrites the zeroed placeholder reserved when the file was created.
    file.seek(0)
    file.write(header)
  }

  private fun ByteArray.putString(offset: Int, value: String) {
    // Each char is stored as its low byte, which fits the ASCII chunk tags passed here.
    for (i in value.indices) this[offset + i] = value[i].code.toByte()
  }

  private fun ByteArray.putIntLE(offset: Int, value: Int) {
    this[offset] = (value and 0xFF).toByte()
    this[offset + 1] = (value shr 8 and 0xFF).toByte()
    this[offset + 2] = (value shr 16 and 0xFF).toByte()
    this[offset + 3] = (value shr 24 and 0xFF).toByte()
  }

  private fun ByteArray.putShortLE(offset: Int, value: Int) {
    this[offset] = (value and 0xFF).toByte()
    this[offset + 1] = (value shr 8 and 0xFF).toByte()
  }

  // ── Lifecycle ───────────────────────────────────────────────────────────

  override fun onHostResume() {}

  override fun onHostPause() {
    // Leaving the foreground ends a recording, which the capture thread then finishes and reports
    // as usual.
    requestStop()
  }

  override fun onHostDestroy() {
    requestStop()
  }

  override fun onCatalystInstanceDestroy() {
    requestStop()
    // The last kept file is deleted here, since no later recording will delete it.
    previousOutputFile?.let { prev ->
      try { prev.delete() } catch (_: Exception) {}
    }
    previousOutputFile = null
    super.onCatalystInstanceDestroy()
  }

  /**
   * Empty hooks that React Native's NativeEventEmitter calls on subscribe and unsubscribe; events
   * are emitted whatever the listener count.
   */
  @ReactMethod fun addListener(eventName: String) {}
  @ReactMethod fun removeListeners(count: Int) {}

  companion object {
    private const val TAG = "AssistantVoice"
    private const val PERMISSION_REQUEST_CODE = 8931

    private const val SAMPLE_RATE = 16_000
    private const val CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO
    private const val AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT
    private const val WAV_HEADER_SIZE = 44
    private const val MIME_TYPE = "audio/wav"

    private const val MAX_RECORDING_MS = 30_000L

    // Voice activity detection thresholds (dynamic)
    private const val MIN_RECORDING_DURATION_MS = 700L
    private const val SILENCE_DURATION_MS = 1_200L
    private const val WARMUP_MS = 300L
    private const val FLOOR_RISE = 0.003f
    private const val SPEECH_MARGIN = 0.035f
    private const val SILENCE_MARGIN = 0.018f
    private const val MIN_DB = -50.0
  }
}
