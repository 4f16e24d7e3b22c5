// Stand-in for the Gallero SDK's document scanner view: the mock camera's preview with the document detected on each frame outlined, and the pictures taken on request or by auto-snapping.
package io.gallero.sdk.document.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.os.SystemClock

import io.gallero.sdk.camera.CameraPreviewView
import io.gallero.sdk.camera.CaptureInfo
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.common.AspectRatio
import io.gallero.sdk.core.EncodeImageOptions
import io.gallero.sdk.document.DocumentDetectionStatus
import io.gallero.sdk.document.DocumentScanner
import io.gallero.sdk.document.DocumentScannerFrameHandler
import io.gallero.sdk.process.encoded

class DocumentScannerView(context: Context) : CameraPreviewView(context) {

    val viewController: IDocumentScannerViewController = Controller()

    val polygonConfiguration: IDocumentScannerPolygonViewController = PolygonConfiguration()

    private var frameHandler: DocumentScannerFrameHandler? = null
    private var onFrameResult: ((FrameHandlerResult) -> Boolean)? = null
    private var callback: IDocumentScannerViewCallback? = null
    private var detectedFrame: DocumentScannerFrameHandler.DetectedFrame? = null

    /** When the detection became OK, on the uptime clock; null while it is not. */
    private var okSince: Long? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /** Each frame goes through the detection of [documentScanner]; [onFrameResult] hears every result. */
    fun initScanningBehavior(
        documentScanner: DocumentScanner,
        onFrameResult: (FrameHandlerResult) -> Boolean,
        callback: IDocumentScannerViewCallback,
    ) {
        frameHandler = DocumentScannerFrameHandler(documentScanner)
        this.onFrameResult = onFrameResult
        this.callback = callback
    }

    override fun onCameraOpened() {
        callback?.onCameraOpen()
    }

    override fun onFrame(frame: Bitmap) {
        val handler = frameHandler?.takeIf { viewController.isFrameProcessingEnabled } ?: return
        val result = handler.handle(frame)
        detectedFrame = (result as? FrameHandlerResult.Success)?.value as? DocumentScannerFrameHandler.DetectedFrame
        onFrameResult?.invoke(result)
        val now = SystemClock.uptimeMillis()
        okSince = if (detectedFrame?.detectionStatus == DocumentDetectionStatus.OK) okSince ?: now else null
        if (viewController.isAutoSnappingEnabled && okSince?.let { now - it >= viewController.autoSnappingDelay } == true) {
            viewController.takePicture()
        }
    }

    override fun drawOverlay(canvas: Canvas) {
        val polygon = detectedFrame?.polygon?.takeIf { polygonConfiguration.isPolygonViewVisible && it.isNotEmpty() } ?: return
        val path = Path()
        val frameRect = frameRect()
        polygon.forEachIndexed { index, point ->
            val (x, y) = frameRect.left + point.x * frameRect.width() to frameRect.top + point.y * frameRect.height()
            if (index == 0) path.moveTo(x, y) else path.lineTo(x, y)
        }
        path.close()
        val ok = detectedFrame?.detectionStatus == DocumentDetectionStatus.OK
        with(polygonConfiguration) {
            paint.pathEffect = CornerPathEffect(polygonCornerRadius.toFloat())
            paint.style = Paint.Style.FILL
            paint.color = if (ok) polygonFillColorOK else polygonFillColor
            canvas.drawPath(path, paint)
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = polygonStrokeWidth.toFloat()
            paint.color = if (ok) polygonStrokeColorOK else polygonStrokeColor
            canvas.drawPath(path, paint)
            // The outline grows along the polygon as the time to auto-snap runs out.
            val since = okSince?.takeIf { isPolygonAutoSnapProgressEnabled && viewController.isAutoSnappingEnabled } ?: return
            val measure = PathMeasure(path, true)
            val progress = ((SystemClock.uptimeMillis() - since).toFloat() / viewController.autoSnappingDelay.coerceAtLeast(1)).coerceAtMost(1f)
            val done = Path().also { measure.getSegment(0f, measure.length * progress, it, true) }
            paint.strokeWidth = polygonAutoSnappingProgressStrokeWidth.toFloat()
            paint.color = polygonAutoSnappingProgressStrokeColor
            canvas.drawPath(done, paint)
        }
    }

    private inner class Controller : IDocumentScannerViewController {
        override fun onResume() = resume()

        override fun onPause() = pause()

        override fun useFlash(enabled: Boolean) = this@DocumentScannerView.useFlash(enabled)

        override fun startPreview() = this@DocumentScannerView.startPreview()

        override fun stopPreview() = this@DocumentScannerView.stopPreview()

        override fun takePicture() = this@DocumentScannerView.takePicture { picture ->
            okSince = null
            callback?.onPictureTaken(picture.encoded(EncodeImageOptions()), CaptureInfo(0))
        }

        override var isFrameProcessingEnabled = true
        override var acceptedAngleScore = 75.0
        override var acceptedBrightnessThreshold = 50.0
        override var acceptedSizeScore = 80.0
        override var isAutoSnappingEnabled = true
        override var autoSnappingSensitivity = 0.66f
        override var autoSnappingDelay = 1000L
        override var ignoreOrientationMismatch = false
        override var requiredAspectRatios = emptyList<AspectRatio>()
    }

    private class PolygonConfiguration : IDocumentScannerPolygonViewController {
        override var isPolygonViewVisible = true
        override var polygonStrokeWidth = 3
        override var polygonCornerRadius = 0
        override var polygonFillColor = 0
        override var polygonFillColorOK = 0
        override var polygonStrokeColor = 0
        override var polygonStrokeColorOK = 0
        override var isPolygonAutoSnapProgressEnabled = true
        override var polygonAutoSnappingProgressStrokeWidth = 5
        override var polygonAutoSnappingProgressStrokeColor = 0
    }
}
