/*
 * Maps GalleroDocumentScannerView props and commands onto a GalleroDocumentScannerView through a
 * generated delegate. Settings go to three places on the inner scanner: cameraConfiguration for
 * the camera, finderViewController and polygonConfiguration for what is drawn, and viewController
 * for detection scores, auto-snapping and picture taking. Sizes come in as Double here, unlike the
 * Int sizes of the barcode manager, and pass through toPx. Each update batch ends by invalidating
 * the scanner, and dropping a view pauses its view controller and removes its listeners.
 */
package io.gallero.sdk.reactnative.components.document_scanner_view

import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewManagerDelegate
import com.facebook.react.viewmanagers.GalleroDocumentScannerViewManagerDelegate
import com.facebook.react.viewmanagers.GalleroDocumentScannerViewManagerInterface

import io.gallero.sdk.reactnative.extensions.toAspectRatio
import io.gallero.sdk.reactnative.extensions.toPx
import io.gallero.sdk.reactnative.models.DocumentFinderViewDefaultConfiguration
import io.gallero.sdk.reactnative.models.DocumentPolygonDefaultConfiguration

/**
 * Sizes arrive in dp and are set in pixels; an unset color or aspect ratio takes its default.
 */
@ReactModule(name = GalleroDocumentScannerViewManager.NAME)
class GalleroDocumentScannerViewManager : SimpleViewManager<GalleroDocumentScannerView>(),
    GalleroDocumentScannerViewManagerInterface<GalleroDocumentScannerView> {
    /**
     * The generated delegate that routes props and commands by name to the overrides below.
     */
    private val mDelegate: ViewManagerDelegate<GalleroDocumentScannerView> = GalleroDocumentScannerViewManagerDelegate(this)

    override fun getDelegate(): ViewManagerDelegate<GalleroDocumentScannerView> = mDelegate

    override fun getName(): String = NAME

    /**
     * Each instance gets its own scanner; its listeners are released in onDropViewInstance.
     */
    override fun createViewInstance(context: ThemedReactContext): GalleroDocumentScannerView =
        GalleroDocumentScannerView(context)

    /**
     * JS receives these as onDocumentScannerResult and onDetectionResult; the native names come
     * from each event class's NAME.
     */
    override fun getExportedCustomDirectEventTypeConstants(): Map<String, Any> {
        return mapOf(
            DocumentScannerResultEvent.NAME to mapOf("registrationName" to "onDocumentScannerResult"),
            DocumentScannerDetectionResultEvent.NAME to mapOf("registrationName" to "onDetectionResult")
        )
    }

    /**
     * Pausing first stops the camera. Removing the listeners afterwards keeps later host events
     * from restarting it on a dropped view.
     */
    override fun onDropViewInstance(view: GalleroDocumentScannerView) {
        view.scannerView.viewController.onPause()
        view.removeAttachedListeners()
        super.onDropViewInstance(view)
    }

    /**
     * Invalidated once after a prop batch, so finder and polygon changes are drawn together.
     */
    override fun onAfterUpdateTransaction(view: GalleroDocumentScannerView) {
        view.scannerView.invalidate()
        super.onAfterUpdateTransaction(view)
    }

    override fun setCameraModule(view: GalleroDocumentScannerView, value: String?) {
        view.scannerView.cameraConfiguration.cameraModule = value ?: "BACK"
    }

    override fun setFinderEnabled(view: GalleroDocumentScannerView, value: Boolean) {
        view.scannerView.finderViewController.isFinderEnabled = value
    }

    /**
     * There are two aspect-ratio props. This one shapes the finder from a single ratio, while
     * requiredAspectRatios sets the list held by the view controller.
     */
    override fun setFinderAspectRatio(view: GalleroDocumentScannerView, value: ReadableMap?) {
        view.scannerView.finderViewController.requiredAspectRatios =
            value?.let { listOf(it.toAspectRatio()) } ?: DocumentFinderViewDefaultConfiguration.DEFAULT_ASPECT_RATIO
    }

    override fun setFinderLineColor(view: GalleroDocumentScannerView, value: Int?) {
        view.scannerView.finderViewController.strokeColor = value ?: DocumentFinderViewDefaultConfiguration.DEFAULT_FINDER_LINE_COLOR
    }

    override fun setFinderLineWidth(view: GalleroDocumentScannerView, value: Double) {
        view.scannerView.finderViewController.strokeWidth = value.toPx(view.resources)
    }

    override fun setFinderOverlayColor(view: GalleroDocumentScannerView, value: Int?) {
        view.scannerView.finderViewController.overlayColor = value ?: DocumentFinderViewDefaultConfiguration.DEFAULT_OVERLAY_COLOR
    }

    /**
     * Every Double size here is in dp; at a density of 2, a radius of 4.5 dp becomes 9 px.
     */
    override fun setFinderCornerRadius(view: GalleroDocumentScannerView, value: Double) {
        view.scannerView.finderViewController.cornerRadius = value.toPx(view.resources)
    }

    override fun setFinderMinimumPadding(view: GalleroDocumentScannerView, value: Double) {
        view.scannerView.finderViewController.finderMinPadding = value.toPx(view.resources)
    }

    /**
     * Null entries are skipped by mapNotNull, so two maps and one null yield two ratios. An unset
     * array clears the list, with no default list.
     */
    override fun setRequiredAspectRatios(view: GalleroDocumentScannerView, value: ReadableArray?) {
        view.scannerView.viewController.requiredAspectRatios =
            value?.let { ratios -> (0 until ratios.size()).mapNotNull { ratios.getMap(it)?.toAspectRatio() } } ?: emptyList()
    }

    /**
     * Only visibility changes; the polygon styles set below stay stored either way.
     */
    override fun setPolygonEnabled(view: GalleroDocumentScannerView, value: Boolean) {
        view.scannerView.polygonConfiguration.isPolygonViewVisible = value
    }

    override fun setPolygonColor(view: GalleroDocumentScannerView, value: Int?) {
        view.scannerView.polygonConfiguration.polygonStrokeColor = value ?: DocumentPolygonDefaultConfiguration.DEFAULT_POLYGON_COLOR
    }

    /**
     * The OK variants are separate colors for the same outline, and each falls back to its own
     * default.
     */
    override fun setPolygonColorOK(view: GalleroDocumentScannerView, value: Int?) {
        view.scannerView.polygonConfiguration.polygonStrokeColorOK = value ?: DocumentPolygonDefaultConfiguration.DEFAULT_POLYGON_COLOR_OK
    }

    override fun setPolygonLineWidth(view: GalleroDocumentScannerView, value: Double) {
        view.scannerView.polygonConfiguration.polygonStrokeWidth = value.toPx(view.resources)
    }

    override fun setPolygonCornerRadius(view: GalleroDocumentScannerView, value: Double) {
        view.scannerView.polygonConfiguration.polygonCornerRadius = value.toPx(view.resources)
    }

    override fun setPolygonBackgroundColorOK(view: GalleroDocumentScannerView, value: Int?) {
        view.scannerView.polygonConfiguration.polygonFillColorOK =
            value ?: DocumentPolygonDefaultConfiguration.DEFAULT_POLYGON_BACKGROUND_COLOR_OK
    }

    override fun setPolygonBackgroundColor(view: GalleroDocumentScannerView, value: Int?) {
        view.scannerView.polygonConfiguration.polygonFillColor =
            value ?: DocumentPolygonDefaultConfiguration.DEFAULT_POLYGON_BACKGROUND_COLOR
    }

    /**
     * Both scores are passed on unchanged; no range is checked here.
     */
    override fun setAcceptedAngleScore(view: GalleroDocumentScannerView, value: Double) {
        view.scannerView.viewController.acceptedAngleScore = value
    }

    override fun setAcceptedSizeScore(view: GalleroDocumentScannerView, value: Double) {
        view.scannerView.viewController.acceptedSizeScore = value
    }

    override fun setCameraPreviewMode(view: GalleroDocumentScannerView, value: String?) {
        view.scannerView.cameraConfiguration.previewMode = value ?: "FILL_IN"
    }

    override fun setIgnoreOrientationMismatch(view: GalleroDocumentScannerView, value: Boolean) {
        view.scannerView.viewController.ignoreOrientationMismatch = value
    }

    override fun setPhotoQualityPrioritization(view: GalleroDocumentScannerView, value: String?) {
        view.scannerView.cameraConfiguration.photoQualityPrioritization = value ?: "BALANCED"
    }

    /** Taken up again each time the camera opens. */
    override fun setFlashEnabled(view: GalleroDocumentScannerView, value: Boolean) {
        // The value is stored on the view first and then applied to the camera that is already
        // open.
        view.flashState = value
        view.scannerView.viewController.useFlash(value)
    }

    override fun setHardwareButtonsEnabled(view: GalleroDocumentScannerView, value: Boolean) {
        view.scannerView.cameraConfiguration.hardwareButtonsEnabled = value
    }

    override fun setTouchToFocusEnabled(view: GalleroDocumentScannerView, value: Boolean) {
        view.scannerView.cameraConfiguration.autoFocusOnTouch = value
    }

    override fun setAutoSnappingEnabled(view: GalleroDocumentScannerView, value: Boolean) {
        view.scannerView.viewController.isAutoSnappingEnabled = value
    }

    /**
     * Narrowed from Double to Float.
     */
    override fun setAutoSnappingSensitivity(view: GalleroDocumentScannerView, value: Double) {
        view.scannerView.viewController.autoSnappingSensitivity = value.toFloat()
    }

    /** The delay arrives in seconds. */
    override fun setAutoSnappingDelay(view: GalleroDocumentScannerView, value: Double) {
        // Example: 0.5 s becomes 500 ms, and 1.2345 s becomes 1234 ms, since toLong drops the
        // fraction.
        view.scannerView.viewController.autoSnappingDelay = (value * 1000).toLong()
    }

    /**
     * These style the auto-snap progress stroke, which is separate from the regular polygon stroke
     * set above.
     */
    override fun setPolygonAutoSnapProgressEnabled(view: GalleroDocumentScannerView, value: Boolean) {
        view.scannerView.polygonConfiguration.isPolygonAutoSnapProgressEnabled = value
    }

    override fun setPolygonAutoSnapProgressColor(view: GalleroDocumentScannerView, value: Int?) {
        view.scannerView.polygonConfiguration.polygonAutoSnappingProgressStrokeColor =
            value ?: DocumentPolygonDefaultConfiguration.DEFAULT_POLYGON_AUTO_SNAP_COLOR
    }

    override fun setPolygonAutoSnapProgressLineWidth(view: GalleroDocumentScannerView, value: Double) {
        view.scannerView.polygonConfiguration.polygonAutoSnappingProgressStrokeWidth = value.toPx(view.resources)
    }

    /**
     * Passed on as given, with no range check.
     */
    override fun setAcceptedBrightnessThreshold(view: GalleroDocumentScannerView, value: Double) {
        view.scannerView.viewController.acceptedBrightnessThreshold = value
    }

    /**
     * Snaps on demand by calling takePicture on the view controller.
     */
    override fun snapDocument(view: GalleroDocumentScannerView, unused: Boolean) {
        view.scannerView.viewController.takePicture()
    }

    /**
     * Freezing and unfreezing go through viewController here, whereas the barcode manager calls
     * the scanner view itself.
     */
    override fun freezeCamera(view: GalleroDocumentScannerView) {
        view.scannerView.viewController.stopPreview()
    }

    override fun unfreezeCamera(view: GalleroDocumentScannerView) {
        view.scannerView.viewController.startPreview()
    }

    /**
     * Must match the component name used by the generated delegate and by the ReactModule
     * annotation.
     */
    companion object {
        const val NAME = "GalleroDocumentScannerView"
    }
}
