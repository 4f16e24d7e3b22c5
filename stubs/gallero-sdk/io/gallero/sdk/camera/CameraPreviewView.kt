// Stand-in for the Gallero SDK's camera preview: shows the mock camera's frames with the finder over them and hands each frame on; no device camera is opened.
package io.gallero.sdk.camera

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.view.View

import io.gallero.sdk.common.AspectRatio
import io.gallero.sdk.document.ui.IDocumentFinderViewController
import io.gallero.sdk.document.ui.IDocumentScannerViewCameraConfiguration

import kotlin.math.max
import kotlin.math.min

/**
 * Once resumed, the preview takes a frame from the mock camera every [FRAME_INTERVAL_MS] on the main thread, while
 * the licence is valid; without the mock camera no frame comes.
 */
open class CameraPreviewView(context: Context) : View(context) {

    val cameraConfiguration: IDocumentScannerViewCameraConfiguration = Configuration()

    val finderViewController: IDocumentFinderViewController = Finder()

    private val mainHandler = Handler(Looper.getMainLooper())
    private var cameraReady = false
    private var opened = false
    private var resumed = false
    private var previewRunning = true
    private var source: CameraFrameSource? = null
    private var frame: Bitmap? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val frameLoop = object : Runnable {
        override fun run() {
            nextFrame()
            if (resumed && previewRunning) mainHandler.postDelayed(this, FRAME_INTERVAL_MS)
        }
    }

    /** Readies the camera; it opens on the first resume. */
    fun initCamera() {
        cameraReady = true
    }

    /** Called when the camera opens. */
    protected open fun onCameraOpened() {}

    /** Each frame the preview takes. */
    protected open fun onFrame(frame: Bitmap) {}

    /** Draws what was found on the last frame, over frameRect(). */
    protected open fun drawOverlay(canvas: Canvas) {}

    fun resume() {
        if (!cameraReady) return
        resumed = true
        if (!opened) {
            opened = true
            onCameraOpened()
        }
        restartFrames()
    }

    fun pause() {
        resumed = false
        mainHandler.removeCallbacks(frameLoop)
    }

    fun startPreview() {
        previewRunning = true
        if (resumed) restartFrames()
    }

    fun stopPreview() {
        previewRunning = false
        mainHandler.removeCallbacks(frameLoop)
    }

    /** The mock camera has no flash. */
    fun useFlash(enabled: Boolean) {}

    /** Hands the mock camera's captured picture on and stops the preview; nothing when it takes none. */
    fun takePicture(onPicture: (Bitmap) -> Unit) {
        val picture = GalleroCameraViewConfigurationProvider.capturedPicture() ?: return
        stopPreview()
        onPicture(picture)
    }

    override fun onDetachedFromWindow() {
        pause()
        super.onDetachedFromWindow()
    }

    private fun restartFrames() {
        mainHandler.removeCallbacks(frameLoop)
        mainHandler.post(frameLoop)
    }

    /** The mock camera's frame, read again on each frame when it refreshes on each frame, else once. */
    private fun nextFrame() {
        val camera = GalleroCameraViewConfigurationProvider.mockCamera?.takeIf { it.framesEnabled } ?: return
        if (camera.refreshOnEachFrame || camera.frameSource !== source || frame == null) {
            source = camera.frameSource
            frame = camera.frameSource.frame()
        }
        frame?.let {
            invalidate()
            onFrame(it)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        frame?.let { image ->
            canvas.drawBitmap(image, null, frameRect(), paint)
            drawOverlay(canvas)
        }
        drawFinder(canvas)
    }

    /** Where the last frame shows, centred: filling the view, or within it for FIT_IN; empty before the first frame. */
    protected fun frameRect(): RectF {
        val image = frame ?: return RectF()
        val (widthScale, heightScale) = width.toFloat() / image.width to height.toFloat() / image.height
        val scale = if (cameraConfiguration.previewMode == "FIT_IN") min(widthScale, heightScale) else max(widthScale, heightScale)
        val (frameWidth, frameHeight) = image.width * scale to image.height * scale
        return RectF((width - frameWidth) / 2, (height - frameHeight) / 2, (width + frameWidth) / 2, (height + frameHeight) / 2)
    }

    /** The largest rectangle of the finder's proportion in the room the insets and the padding leave, centred. */
    private fun drawFinder(canvas: Canvas) {
        val finder = finderViewController.takeIf { it.isFinderEnabled } ?: return
        val insets = finder.finderInsets
        val padding = finder.finderMinPadding.toFloat()
        val room = RectF(insets.left + padding, insets.top + padding, width - insets.right - padding, height - insets.bottom - padding)
        val ratio = finder.requiredAspectRatios.firstOrNull()?.ratio?.toFloat() ?: (room.width() / room.height())
        val finderWidth = min(room.width(), room.height() * ratio)
        val finderHeight = finderWidth / ratio
        val rect = RectF(room.centerX() - finderWidth / 2, room.centerY() - finderHeight / 2, room.centerX() + finderWidth / 2, room.centerY() + finderHeight / 2)
        canvas.save()
        canvas.clipOutRect(rect)
        canvas.drawColor(finder.overlayColor)
        canvas.restore()
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = finder.strokeWidth.toFloat()
        paint.color = finder.strokeColor
        canvas.drawRoundRect(rect, finder.cornerRadius.toFloat(), finder.cornerRadius.toFloat(), paint)
    }

    private class Configuration : IDocumentScannerViewCameraConfiguration {
        override var autoFocusOnTouch = true
        override var cameraModule = "BACK"
        override var previewMode = "FILL_IN"
        override var photoQualityPrioritization = "BALANCED"
        override var hardwareButtonsEnabled = true
        override var zoomFactor = 1f
        override var zoomRange = ZoomRange(1f, 12f)
        override var minFocusDistanceLock = false
    }

    private class Finder : IDocumentFinderViewController {
        override var isFinderEnabled = false
        override var strokeWidth = 2
        override var strokeColor = Color.WHITE
        override var overlayColor = Color.TRANSPARENT
        override var cornerRadius = 0
        override var finderMinPadding = 0
        override var finderInsets = Rect()
        override var requiredAspectRatios = listOf(AspectRatio(1.0, 1.0))
    }

    companion object {
        const val FRAME_INTERVAL_MS = 100L
    }
}
