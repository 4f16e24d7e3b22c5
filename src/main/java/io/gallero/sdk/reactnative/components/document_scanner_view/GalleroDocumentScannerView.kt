/*
 * Hosts the SDK's camera document scanner inside a React Native view and reports to JavaScript
 * through two events. Each successfully handled preview frame that yields a DetectedFrame becomes
 * a detectionResult event. Each captured picture is decoded, turned upright, scanned again and
 * cropped to the found document, then sent as a documentScannerResult event, with the raw bytes as
 * the fallback. The camera pauses and resumes with both the host activity lifecycle and window
 * attachment. removeAttachedListeners has to be called to unregister the lifecycle listener.
 */
package io.gallero.sdk.reactnative.components.document_scanner_view

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.core.app.ActivityCompat

import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.bridge.ReactContext

import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.camera.CaptureInfo
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.core.EncodeImageOptions
import io.gallero.sdk.document.DocumentDetectionStatus
import io.gallero.sdk.document.DocumentScanner
import io.gallero.sdk.document.DocumentScannerFrameHandler
import io.gallero.sdk.document.ui.DocumentScannerView
import io.gallero.sdk.document.ui.IDocumentFinderViewController
import io.gallero.sdk.document.ui.IDocumentScannerPolygonViewController
import io.gallero.sdk.document.ui.IDocumentScannerViewCallback
import io.gallero.sdk.document.ui.IDocumentScannerViewCameraConfiguration
import io.gallero.sdk.document.ui.IDocumentScannerViewController
import io.gallero.sdk.process.ImageProcessor
import io.gallero.sdk.reactnative.extensions.layoutView
import io.gallero.sdk.reactnative.extensions.sendEvent
import io.gallero.sdk.reactnative.extensions.toPx
import io.gallero.sdk.reactnative.models.DocumentFinderViewDefaultConfiguration
import io.gallero.sdk.reactnative.models.DocumentPolygonDefaultConfiguration

@Suppress("DEPRECATION")
@SuppressLint("ViewConstructor")
class GalleroDocumentScannerView : FrameLayout {
    /**
     * Only assigned in initDocumentScannerView. Every lifecycle, flash and capture path reaches
     * the camera through its viewController.
     */
    lateinit var scannerView: DocumentScannerView
        private set
    /**
     * Shared by the live frame handler and processTakenPicture, which runs detection again on the
     * captured still.
     */
    private lateinit var documentScanner: DocumentScanner
    /**
     * Must be assigned before initDocumentScannerView runs, because that method registers it on
     * the ReactContext. It is removed only by removeAttachedListeners.
     */
    private lateinit var lifecycleEventListener: LifecycleEventListener

    /**
     * Set when a request is made, so repeated host resumes ask for the permission at most once per
     * view instance.
     */
    private var cameraPermissionRequested: Boolean = false

    /**
     * Read only in onCameraOpen, where it is pushed to the view controller each time the camera
     * opens.
     */
    internal var flashState: Boolean = INITIAL_FLASH_STATE

    /**
     * Each shorter constructor delegates with null attributes and zero style ids, so all of the
     * setup lives in the four-argument constructor.
     */
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(context, attrs, defStyleAttr, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        // The SDK instance is used only to create the scanner and is not kept.
        val galleroSDK = GalleroSDK(context)
        documentScanner = galleroSDK.createDocumentScanner()
        // On resume, the camera permission is requested if needed before the camera resumes. Pause
        // stops the camera, and destroy does nothing.
        lifecycleEventListener = object : LifecycleEventListener {
            override fun onHostResume() {
                requestCameraPermissionIfNotGranted()
                scannerView.viewController.onResume()
            }

            override fun onHostPause() {
                scannerView.viewController.onPause()
            }

            override fun onHostDestroy() {}
        }

        // Must follow the two assignments above, because initDocumentScannerView uses
        // documentScanner and registers lifecycleEventListener.
        initDocumentScannerView()

        // The view fills its parent, with a black background behind the preview.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        setBackgroundColor(Color.BLACK)
        addView(scannerView)
    }

    private fun initDocumentScannerView() {
        scannerView = DocumentScannerView(context)
        scannerView.let { scannerView ->
            scannerView.initCamera()

            // Results that are not Success, or whose value is not a DetectedFrame, are dropped
            // silently. The handler returns false for every frame.
            scannerView.initScanningBehavior(documentScanner, { frameResult ->
                (frameResult as? FrameHandlerResult.Success)?.let { frameResultData ->
                    (frameResultData.value as? DocumentScannerFrameHandler.DetectedFrame)?.let { value ->
                        sendEvent(this@GalleroDocumentScannerView, DocumentScannerDetectionResultEvent(value))
                    }
                }
                false
            }, callback = object : IDocumentScannerViewCallback {
                override fun onCameraOpen() {
                    scannerView.viewController.useFlash(flashState)
                }

                // The picture is processed synchronously inside this callback. The preview restart
                // is then posted to the scanner view's queue instead of being called directly.
                override fun onPictureTaken(image: ByteArray, captureInfo: CaptureInfo) {
                    processTakenPicture(image, captureInfo.imageOrientation)
                    scannerView.post { scannerView.viewController.startPreview() }
                }
            })

            (scannerView.context as ReactContext).addLifecycleEventListener(lifecycleEventListener)

            // Defaults are applied after the behavior and the callback are set. The finder is
            // hidden, the polygon is shown with auto-snap progress, auto-snapping is on, and
            // tap-to-focus is on.
            configureFinderViewControllerWithDefaults(scannerView.finderViewController)
            configurePolygonConfigurationWithDefaults(scannerView.polygonConfiguration)
            configureViewControllerDefaults(scannerView.viewController)
            configureCameraConfigurationDefaults(scannerView.cameraConfiguration)
        }
    }

    private fun configureFinderViewControllerWithDefaults(finderViewController: IDocumentFinderViewController) {
        finderViewController.apply {
            isFinderEnabled = false
            // Sizes are converted to pixels with toPx using this view's resources.
            strokeWidth = 2.0.toPx(resources)
            finderMinPadding = 20.toPx(resources)
            strokeColor = DocumentFinderViewDefaultConfiguration.DEFAULT_FINDER_LINE_COLOR
            overlayColor = DocumentFinderViewDefaultConfiguration.DEFAULT_OVERLAY_COLOR
            // The finder gets the default aspect ratios, while configureViewControllerDefaults
            // gives the controller an empty list.
            requiredAspectRatios = DocumentFinderViewDefaultConfiguration.DEFAULT_ASPECT_RATIO
        }
    }

    private fun configurePolygonConfigurationWithDefaults(polygonConfiguration: IDocumentScannerPolygonViewController) {
        polygonConfiguration.apply {
            isPolygonViewVisible = true
            polygonStrokeWidth = 3.toPx(resources)
            polygonCornerRadius = 8.toPx(resources)
            polygonAutoSnappingProgressStrokeWidth = 5.toPx(resources)
            isPolygonAutoSnapProgressEnabled = true
            polygonFillColor = DocumentPolygonDefaultConfiguration.DEFAULT_POLYGON_BACKGROUND_COLOR
            polygonFillColorOK = DocumentPolygonDefaultConfiguration.DEFAULT_POLYGON_BACKGROUND_COLOR_OK
            polygonStrokeColor = DocumentPolygonDefaultConfiguration.DEFAULT_POLYGON_COLOR
            // The same stroke color is used whether or not the polygon is OK, so only the fill
            // color changes.
            polygonStrokeColorOK = DocumentPolygonDefaultConfiguration.DEFAULT_POLYGON_COLOR
            polygonAutoSnappingProgressStrokeColor = DocumentPolygonDefaultConfiguration.DEFAULT_POLYGON_AUTO_SNAP_COLOR
        }
    }

    private fun configureViewControllerDefaults(viewController: IDocumentScannerViewController) {
        viewController.apply {
            isFrameProcessingEnabled = true
            // Acceptance thresholds and the auto-snap sensitivity are passed to the SDK unchanged.
            acceptedAngleScore = 75.0
            acceptedBrightnessThreshold = 50.0
            acceptedSizeScore = 80.0
            isAutoSnappingEnabled = true
            autoSnappingSensitivity = 0.66f
            ignoreOrientationMismatch = false
            requiredAspectRatios = emptyList()
        }
    }

    private fun configureCameraConfigurationDefaults(cameraConfiguration: IDocumentScannerViewCameraConfiguration) {
        cameraConfiguration.apply {
            autoFocusOnTouch = true
        }
    }

    /**
     * Decodes the capture and rotates it when imageOrientation is positive, then searches it for a
     * document. Any status other than ERROR_NOTHING_DETECTED is cropped to the normalized corners
     * and sent encoded, and nothing is sent if encoding returns null. Both a null scan result and
     * no detection send the original, unrotated bytes. The bitmap is recycled last, on every
     * normal return.
     */
    internal fun processTakenPicture(image: ByteArray, imageOrientation: Int) {
        // Original image as a bitmap:
        var originalBitmap = BitmapFactory.decodeByteArray(image, 0, image.size)
        // Rotate, if needed:
        if (imageOrientation > 0) {
            val matrix = Matrix()
            // createBitmap fits the output to the rotated bounds, so turning a 4000x3000 bitmap by
            // 90 yields a 3000x4000 bitmap.
            matrix.setRotate(imageOrientation.toFloat(), originalBitmap.width / 2f, originalBitmap.height / 2f)
            originalBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.width, originalBitmap.height, matrix, false)
        }
        // Document detection:
        documentScanner.scanFromBitmap(originalBitmap)?.let { results ->
            if (results.status != DocumentDetectionStatus.ERROR_NOTHING_DETECTED) {
                // The corners are normalized, so crop receives positions relative to the image
                // size rather than pixels.
                val corners = results.pointsNormalized
                // Applying perspective transformation (cropping):
                val documentImage = ImageProcessor(originalBitmap)
                        .crop(corners)
                        .encodedProcessedImage(EncodeImageOptions())
                documentImage?.let {
                    sendEvent(this, DocumentScannerResultEvent(it))
                }
            } else {
                // When nothing is detected, the captured bytes are sent exactly as received.
                sendEvent(this, DocumentScannerResultEvent(image))
            }
        } ?: sendEvent(this, DocumentScannerResultEvent(image))
        // After this call the bitmap must not be used again. The cropped result has already been
        // encoded to bytes.
        originalBitmap.recycle()
    }

    /**
     * Each layout request also posts measureAndLayout, which runs layoutView on a later pass of
     * the UI queue.
     */
    override fun requestLayout() {
        super.requestLayout()
        post(measureAndLayout)
    }

    /**
     * Window attachment resumes the camera on its own, separately from the host listener, so a
     * view added while the activity is already resumed still starts.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        scannerView.viewController.onResume()
    }

    /**
     * The camera is paused before the superclass finishes detaching.
     */
    override fun onDetachedFromWindow() {
        scannerView.viewController.onPause()
        super.onDetachedFromWindow()
    }

    /**
     * The owner must call this when the view is dropped. Until then, the ReactContext holds the
     * listener, and through it this view.
     */
    fun removeAttachedListeners() {
        (context as ReactContext).removeLifecycleEventListener(lifecycleEventListener)
    }

    /**
     * A single Runnable is reused for every posted layout pass.
     */
    private val measureAndLayout = Runnable {
        layoutView()
    }

    /**
     * Returns without asking when there is no current activity. The permission result is delivered
     * to the activity, not to this view.
     */
    private fun requestCameraPermissionIfNotGranted() {
        val context = context as ReactContext
        val activity: Activity? = context.currentActivity
        if (activity == null) return

        if (!cameraPermissionRequested && ActivityCompat.checkSelfPermission(
                        activity,
                        Manifest.permission.CAMERA
                ) != PackageManager.PERMISSION_GRANTED) {
            cameraPermissionRequested = true
            ActivityCompat.requestPermissions(
                    activity,
                    arrayOf(Manifest.permission.CAMERA),
                    CAMERA_PERMISSION_REQUEST_CODE
            )
        }
    }

    companion object {
        /**
         * Passed with the permission request, so a result handler can match it.
         */
        private const val CAMERA_PERMISSION_REQUEST_CODE: Int = 3331
        /**
         * The flash starts off.
         */
        private const val INITIAL_FLASH_STATE: Boolean = false
    }
}
