/*
 * Maps the props and commands of the GalleroBarcodeScannerView component onto a
 * GalleroBarcodeScannerView. The generated delegate dispatches each prop or command to the
 * matching override here. Most setters write straight into the inner scanner's camera, scanner or
 * finder configuration. The overlay color setters only fill the wrapper's polygonStyle and
 * textStyle, which bindOverlay reads later. Every update batch ends with onAfterUpdateTransaction
 * invalidating the scanner, and dropping a view releases its lifecycle listener before the base
 * class drops it.
 */
package io.gallero.sdk.reactnative.components.barcode_scanner_view

import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewManagerDelegate
import com.facebook.react.viewmanagers.GalleroBarcodeScannerViewManagerDelegate
import com.facebook.react.viewmanagers.GalleroBarcodeScannerViewManagerInterface

import io.gallero.sdk.barcode.ui.BarcodeOverlayTextFormat
import io.gallero.sdk.camera.ZoomRange
import io.gallero.sdk.reactnative.extensions.extractBarcodeFormatConfigurations
import io.gallero.sdk.reactnative.extensions.toAspectRatio
import io.gallero.sdk.reactnative.extensions.toJSON
import io.gallero.sdk.reactnative.extensions.toPx
import io.gallero.sdk.reactnative.models.BarcodeItemOverlayViewConfig
import io.gallero.sdk.reactnative.models.CameraConfiguration
import io.gallero.sdk.reactnative.models.FinderInsets
import io.gallero.sdk.reactnative.models.FinderViewConfiguration

/**
 * Sizes arrive in dp and are set in pixels; an unset color or map takes its default.
 */
@ReactModule(name = GalleroBarcodeScannerViewManager.NAME)
class GalleroBarcodeScannerViewManager : SimpleViewManager<GalleroBarcodeScannerView>(),
    GalleroBarcodeScannerViewManagerInterface<GalleroBarcodeScannerView> {
    /**
     * The generated delegate reads each prop and command by name and calls the setter or command
     * method below; it is created once, for this manager.
     */
    private val mDelegate: ViewManagerDelegate<GalleroBarcodeScannerView> = GalleroBarcodeScannerViewManagerDelegate(this)

    override fun getDelegate(): ViewManagerDelegate<GalleroBarcodeScannerView> = mDelegate

    override fun getName(): String = NAME

    /**
     * Each call makes a new view that registers itself with the context's lifecycle;
     * onDropViewInstance undoes that.
     */
    override fun createViewInstance(context: ThemedReactContext): GalleroBarcodeScannerView =
        GalleroBarcodeScannerView(context)

    /**
     * Maps the native event names to the JS props onBarcodeScannerResult and
     * onSelectBarcodeResult. Both sides must keep these names for events to arrive.
     */
    override fun getExportedCustomDirectEventTypeConstants(): Map<String, Any> {
        return mapOf(
            BarcodeScannerResultEvent.NAME to mapOf("registrationName" to "onBarcodeScannerResult"),
            BarcodeSelectionResultEvent.NAME to mapOf("registrationName" to "onSelectBarcodeResult")
        )
    }

    /**
     * removeAttachedListeners pauses the camera and unregisters the view from the context before
     * the base class drops it.
     */
    override fun onDropViewInstance(view: GalleroBarcodeScannerView) {
        view.removeAttachedListeners()
        super.onDropViewInstance(view)
    }

    /**
     * Runs after the props of an update are set, so the scanner redraws once for the whole batch
     * rather than once per prop.
     */
    override fun onAfterUpdateTransaction(view: GalleroBarcodeScannerView) {
        view.scannerView.invalidate()
        super.onAfterUpdateTransaction(view)
    }

    override fun setCameraModule(view: GalleroBarcodeScannerView, value: String?) {
        view.scannerView.cameraConfiguration.cameraModule = value ?: "BACK"
    }

    override fun setCameraZoomFactor(view: GalleroBarcodeScannerView, value: Float) {
        view.scannerView.cameraConfiguration.zoomFactor = value
    }

    /**
     * Both minZoom and maxZoom are read with getDouble, which fails on a missing key. For example,
     * {minZoom: 1, maxZoom: 10} gives ZoomRange(1f, 10f).
     */
    override fun setCameraZoomRange(view: GalleroBarcodeScannerView, value: ReadableMap?) {
        view.scannerView.cameraConfiguration.zoomRange = value
            ?.let { ZoomRange(it.getDouble("minZoom").toFloat(), it.getDouble("maxZoom").toFloat()) }
            ?: CameraConfiguration.DEFAULT_ZOOM_RANGE
    }

    override fun setConfigOnlyAcceptDocuments(view: GalleroBarcodeScannerView, value: Boolean) {
        view.scannerView.scannerConfiguration.onlyAcceptDocuments = value
    }

    override fun setConfigOptimizedForOverlays(view: GalleroBarcodeScannerView, value: Boolean) {
        view.scannerView.scannerConfiguration.optimizedForOverlays = value
    }

    /**
     * Each element becomes a string through toString, so entries that are not strings are turned
     * into text rather than rejected; a null array gives an empty list.
     */
    override fun setConfigExtractedDocumentFormats(view: GalleroBarcodeScannerView, value: ReadableArray?) {
        view.scannerView.scannerConfiguration.extractedDocumentFormats =
            value?.toArrayList()?.map { it.toString() } ?: emptyList()
    }

    override fun setConfigEngineMode(view: GalleroBarcodeScannerView, value: String?) {
        view.scannerView.scannerConfiguration.engineMode = value ?: "NEXT_GEN"
    }

    /**
     * A null array clears the format list.
     */
    override fun setConfigFormatConfigurations(view: GalleroBarcodeScannerView, value: ReadableArray?) {
        view.scannerView.scannerConfiguration.barcodeFormatConfigurations =
            value?.extractBarcodeFormatConfigurations() ?: emptyList()
    }

    /**
     * Unlike the list props, an unset map leaves accumulation null, not empty.
     */
    override fun setConfigAccumulation(view: GalleroBarcodeScannerView, value: ReadableMap?) {
        view.scannerView.scannerConfiguration.accumulation = value?.toJSON()
    }

    override fun setConfigReturnBarcodeImage(view: GalleroBarcodeScannerView, value: Boolean) {
        view.scannerView.scannerConfiguration.returnBarcodeImage = value
    }

    override fun setFinderEnabled(view: GalleroBarcodeScannerView, value: Boolean) {
        view.scannerView.finderViewController.isFinderEnabled = value
    }

    override fun setFinderOverlayColor(view: GalleroBarcodeScannerView, value: Int?) {
        view.scannerView.finderViewController.overlayColor = value ?: FinderViewConfiguration.DEFAULT_OVERLAY_COLOR
    }

    override fun setFinderStrokeColor(view: GalleroBarcodeScannerView, value: Int?) {
        view.scannerView.finderViewController.strokeColor = value ?: FinderViewConfiguration.DEFAULT_STROKE_COLOR
    }

    /**
     * Converted on every set; a width of 2 dp becomes 4 px at a density of 2.
     */
    override fun setFinderStrokeWidth(view: GalleroBarcodeScannerView, value: Int) {
        view.scannerView.finderViewController.strokeWidth = value.toPx(view.resources)
    }

    /**
     * Only one ratio can be given, and it is wrapped in a one-element list.
     */
    override fun setFinderRequiredAspectRatios(view: GalleroBarcodeScannerView, value: ReadableMap?) {
        view.scannerView.finderViewController.requiredAspectRatios = value
            ?.let { listOf(it.toAspectRatio()) }
            ?: FinderViewConfiguration.DEFAULT_ASPECT_RATIO
    }

    /**
     * All four sides are read with getInt and are required. setFinderInsets on the view converts
     * them to pixels, so no toPx is applied here.
     */
    override fun setFinderInset(view: GalleroBarcodeScannerView, value: ReadableMap?) {
        view.setFinderInsets(
            value?.let { FinderInsets(it.getInt("left"), it.getInt("top"), it.getInt("right"), it.getInt("bottom")) }
                ?: FinderViewConfiguration.DEFAULT_FINDER_INSETS
        )
    }

    override fun setFinderMinPadding(view: GalleroBarcodeScannerView, value: Int) {
        view.scannerView.finderViewController.finderMinPadding = value.toPx(view.resources)
    }

    /**
     * valueOf needs the exact constant name, case included. The format is kept in textStyle and
     * also pushed to the scanner.
     */
    override fun setOverlayTextFormat(view: GalleroBarcodeScannerView, value: String?) {
        view.textStyle.textFormat = value?.let { BarcodeOverlayTextFormat.valueOf(it) }
        view.scannerView.overlayTextFormat = view.textStyle.textFormat!!
    }

    /**
     * Only toggles the flag read in bindOverlay; bindings already stored stay in place.
     */
    override fun setOverlayBarcodeItemOverlayViewBinder(view: GalleroBarcodeScannerView, value: Boolean) {
        view.overlayViewBinderEnabled = value
    }

    override fun setOverlayEnabled(view: GalleroBarcodeScannerView, value: Boolean) {
        view.scannerView.isOverlayEnabled = value
    }

    /**
     * LOADING_TEXT is reached through the class name, so it is one value shared by every barcode
     * scanner view; whichever view set it last wins.
     */
    override fun setOverlayLoadingTextValue(view: GalleroBarcodeScannerView, value: String?) {
        BarcodeItemOverlayViewConfig.LOADING_TEXT = value
    }

    /**
     * The four overlay color setters only store a color on the wrapper; each takes effect the next
     * time bindOverlay runs for a barcode.
     */
    override fun setOverlayPolygonColor(view: GalleroBarcodeScannerView, value: Int?) {
        view.polygonStyle.fillColor = value
    }

    override fun setOverlayStrokeColor(view: GalleroBarcodeScannerView, value: Int?) {
        view.polygonStyle.strokeColor = value
    }

    override fun setOverlayTextColor(view: GalleroBarcodeScannerView, value: Int?) {
        view.textStyle.textColor = value
    }

    override fun setOverlayTextContainerColor(view: GalleroBarcodeScannerView, value: Int?) {
        view.textStyle.textContainerColor = value
    }

    override fun setScanningEnabled(view: GalleroBarcodeScannerView, value: Boolean) {
        view.scannerView.isScanningEnabled = value
    }

    /**
     * Applied at once through useFlash, not stored in cameraConfiguration.
     */
    override fun setFlashEnabled(view: GalleroBarcodeScannerView, value: Boolean) {
        view.scannerView.useFlash(value)
    }

    override fun setMinFocusDistanceLock(view: GalleroBarcodeScannerView, value: Boolean) {
        view.scannerView.cameraConfiguration.minFocusDistanceLock = value
    }

    override fun setHardwareButtonsEnabled(view: GalleroBarcodeScannerView, value: Boolean) {
        view.scannerView.cameraConfiguration.hardwareButtonsEnabled = value
    }

    /**
     * Commands with no state kept here: freezeCamera stops the preview and unfreezeCamera starts
     * it again, and nothing stops either being called twice.
     */
    override fun freezeCamera(view: GalleroBarcodeScannerView) {
        view.scannerView.stopPreview()
    }

    override fun unfreezeCamera(view: GalleroBarcodeScannerView) {
        view.scannerView.startPreview()
    }

    /**
     * A null uuid is ignored. A null overlayConfig together with a uuid unbinds that barcode.
     */
    override fun bindBarcodeItemOverlayView(view: GalleroBarcodeScannerView, barcodeItemUuid: String?, overlayConfig: String?) {
        barcodeItemUuid?.let { view.bindOverlayView(it, overlayConfig) }
    }

    /**
     * Must match the component name used by the generated delegate and by the ReactModule
     * annotation.
     */
    companion object {
        const val NAME = "GalleroBarcodeScannerView"
    }
}
