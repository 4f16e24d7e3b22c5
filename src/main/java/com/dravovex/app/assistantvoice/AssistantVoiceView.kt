/*
 * Draws an animated voice visualiser inside a React Native view: a drifting background glow and
 * three radial-gradient lobes, tinted by the phase string. Attaching to a window looks up the
 * recorder native module and starts a per-frame loop that invalidates the view. Detaching stops
 * that loop and drops the recorder. Each onDraw smooths the recorder amplitude into envelope,
 * which then scales the glow size, lobe lift, opacity and diameter.
 */
package com.dravovex.app.assistantvoice

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.Shader
import android.view.View
import com.facebook.react.uimanager.ThemedReactContext
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

/**
 * Voice visualiser: a set of soft radial "lobes" drawn in the phase colour.
 * While actively listening, mic amplitude swells and raises the lobes; at idle
 * they breathe gently. Drawn as several overlapping luminous pools.
 */
class AssistantVoiceView(context: Context) : View(context) {
  /**
   * Amplitude is read only when active is true and phase is "listening"; otherwise the target is 0
   * and the envelope decays to IDLE_FLOOR.
   */
  var active: Boolean = false
  var phase: String = "idle"

  private var isAnimating = false
  private var recorder: AssistantVoiceRecorder? = null
  /**
   * Smoothed level carried across frames and updated only in onDraw; it stays within IDLE_FLOOR..1
   * while the amplitude stays within 0..1.
   */
  private var envelope = IDLE_FLOOR
  private val startTimeNanos = System.nanoTime()
  private val atmospherePaint = Paint(Paint.ANTI_ALIAS_FLAG)
  private val lobePaint = Paint(Paint.ANTI_ALIAS_FLAG)

  private val atmosphereColors = IntArray(2)
  private val atmosphereStops = floatArrayOf(0f, 1f)
  private val lobeColors = IntArray(3)
  private val lobeStops = floatArrayOf(0f, 0.55f, 1f)

  init {
    setWillNotDraw(false)
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    val reactContext = context as? ThemedReactContext
    // This is null when the context is not a ThemedReactContext or the module is absent or of
    // another type; onDraw then treats the amplitude as 0.
    recorder = reactContext?.reactApplicationContext
      ?.getNativeModule("AssistantVoiceRecorder") as? AssistantVoiceRecorder
    startAnimating()
  }

  override fun onDetachedFromWindow() {
    stopAnimating()
    recorder = null
    super.onDetachedFromWindow()
  }

  private fun startAnimating() {
    // This guard keeps a second frame loop from being queued while one is already running.
    if (isAnimating) return
    isAnimating = true
    postOnAnimation(object : Runnable {
      override fun run() {
        // The flag is checked on every frame, so stopAnimating ends the loop at the next frame
        // without removing the callback.
        if (!isAnimating) return
        invalidate()
        postOnAnimation(this)
      }
    })
  }

  private fun stopAnimating() {
    isAnimating = false
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    val w = width.toFloat()
    val h = height.toFloat()
    if (w <= 0f || h <= 0f) return

    val time = (System.nanoTime() - startTimeNanos) / 1_000_000_000.0

    val raw = if (active && phase == "listening") (recorder?.currentAmplitude ?: 0f) else 0f
    // Maps amplitude 0..1 onto IDLE_FLOOR..1; for example, raw 0.5 gives 0.16 + 0.5 * 0.84 = 0.58.
    val target = IDLE_FLOOR + raw * (1f - IDLE_FLOOR)
    val rate = if (target > envelope) ENVELOPE_ATTACK else ENVELOPE_RELEASE
    // One-pole smoothing per frame, which rises faster than it falls; stepping from 0.16 toward
    // 0.58 moves first to 0.16 + 0.42 * 0.30 = 0.286.
    envelope += (target - envelope) * rate

    val color = phaseColor(phase)
    drawAtmosphere(canvas, w, h, time, color)
    drawRibbon(canvas, w, h, time, color)
  }

  /** Gently drifting diffuse glow drawn behind the ribbon. */
  private fun drawAtmosphere(canvas: Canvas, w: Float, h: Float, t: Double, color: Int) {
    // The angle is 2π times seconds, so a multiplier f on it gives f cycles per second.
    val angle = 2 * t * PI
    val cx = w / 2f + sin(0.05 * angle).toFloat() * w * 0.05f
    val cy = h / 2f + cos(angle * 0.037).toFloat() * h * 0.08f
    // The radius is about 0.956 of the shorter side at the idle floor and 1.25 at envelope 1.
    val radius = min(w, h) * (0.9f + 0.35f * envelope)
    if (radius <= 0f) return
    // The centre alpha is 16 + 4.16, about 20, at the idle floor and 42 at full envelope.
    atmosphereColors[0] = color.withAlpha((16 + envelope * 26).toInt().coerceIn(0, 255))
    atmosphereColors[1] = color.withAlpha(0)
    atmospherePaint.shader = RadialGradient(cx, cy, radius, atmosphereColors, atmosphereStops, Shader.TileMode.CLAMP)
    canvas.drawCircle(cx, cy, radius, atmospherePaint)
  }

  private fun drawRibbon(canvas: Canvas, w: Float, h: Float, t: Double, color: Int) {
    val cx = w * 0.5f
    val cy = h * 0.54f
    val ribbonWidth = w * 0.6f
    val maxDiameter = h * 0.62f
    // Rescales envelope back to 0..1, so at idle the lobes are not lifted at all.
    val intensity = ((envelope - IDLE_FLOOR) / (1f - IDLE_FLOOR)).coerceIn(0f, 1f)

    for (lobe in LOBES) {
      val angle = 2 * t * PI
      val drift = sin(lobe.freqA * angle + lobe.phase).toFloat()
      val breathe = sin(angle * lobe.freqB + lobe.phase * 0.6).toFloat()
      val raise = lobe.weight * intensity

      // Drift moves the lobe by up to ±5% of the height, and loudness lifts it by up to 18% of the
      // height times its weight.
      val offsetY = drift * h * 0.05f - raise * h * 0.18f
      // For example, the centre lobe at full intensity with drift 0.5 gets 130 + 110 + 6 = 246.
      val alpha = (130 + raise * 110 + drift.coerceAtLeast(0f) * 12).toInt().coerceIn(80, 255)
      // Breathing varies the diameter by ±7%, and raise enlarges it by up to 60% for the centre
      // lobe.
      val diameter = lobe.diameterFraction * maxDiameter * ((1f + breathe * 0.07f) * (1f + raise * 0.6f))
      if (diameter <= 0f) continue

      // With xFraction ±0.6, the flank lobes sit 0.18 of the width either side of the centre.
      val x = cx + lobe.xFraction * ribbonWidth / 2f
      val y = offsetY + cy
      lobeColors[0] = color.withAlpha(alpha)
      // The 0.55 stop holds 35% of the centre alpha before fading to transparent at the edge.
      lobeColors[1] = color.withAlpha((alpha * 0.35f).toInt())
      lobeColors[2] = color.withAlpha(0)

      lobePaint.shader = RadialGradient(x, y, diameter / 2f, lobeColors, lobeStops, Shader.TileMode.CLAMP)
      canvas.drawCircle(x, y, diameter / 2f, lobePaint)
    }
  }

  /**
   * Keeps the RGB channels and replaces the alpha, clamped to 0..255.
   */
  private fun Int.withAlpha(alpha: Int): Int = Color.argb(alpha.coerceIn(0, 255), Color.red(this), Color.green(this), Color.blue(this))

  companion object {
    private const val IDLE_FLOOR = 0.16f
    private const val ENVELOPE_ATTACK = 0.30f
    private const val ENVELOPE_RELEASE = 0.08f

    private data class Lobe(
      val xFraction: Float,
      val weight: Float,
      val freqA: Double,
      val freqB: Double,
      val phase: Double,
      val diameterFraction: Float,
    )

    // Three overlapping pools: a centre lobe and two flanks that swell on loudness.
    private val LOBES = listOf(
      Lobe(xFraction = 0f, weight = 1.0f, freqA = 0.55, freqB = 0.31, phase = 0.0, diameterFraction = 0.66f),
      Lobe(xFraction = -0.6f, weight = 0.62f, freqA = 0.42, freqB = 0.27, phase = 1.9, diameterFraction = 0.50f),
      Lobe(xFraction = 0.6f, weight = 0.62f, freqA = 0.47, freqB = 0.24, phase = 3.7, diameterFraction = 0.50f),
    )

    // Any phase not listed here, including "idle", gets the fallback colour.
    private fun phaseColor(phase: String): Int = when (phase) {
      "working" -> Color.parseColor("#818CF8")
      "searching" -> Color.parseColor("#67E8F9")
      "listening" -> Color.parseColor("#A78BFA")
      "transcribing" -> Color.parseColor("#60A5FA")
      "speaking" -> Color.parseColor("#C4B5FD")
      "success" -> Color.parseColor("#34C759")
      "error" -> Color.parseColor("#FCA5A5")
      else -> Color.parseColor("#8B8FA3")
    }
  }
}
