/*
 * Wraps the SDK barcode scanner in a full-size black FrameLayout that React Native can place.
 * Construction wires the scanner's found and selected callbacks to React events and installs
 * bindOverlay as the per-barcode overlay binder. It also ties the camera to host resume and pause,
 * as well as to window attach and detach. Per-barcode overlay settings arrive from JS as JSON
 * through bindOverlayView, are kept in overlayConfigs by uuid, and are read back whenever the
 * scanner calls the binder. polygonStyle and textStyle are filled by the view manager and must
 * hold colors before any overlay is bound.
 */
package io.gallero.sdk.reactnative.components.barcode_scanner_view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.view.ViewGroup
import android.widget.FrameLayout

import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.bridge.ReactContext

import io.gallero.sdk.barcode.BarcodeItem
import io.gallero.sdk.barcode.ui.BarcodeItemOverlay
import io.gallero.sdk.barcode.ui.BarcodeScannerView
import io.gallero.sdk.reactnative.extensions.sendEvent
import io.gallero.sdk.reactnative.extensions.toPx
import io.gallero.sdk.reactnative.models.BarcodeItemOverlayViewConfig
import io.gallero.sdk.reactnative.models.FinderInsets
import io.gallero.sdk.reactnative.models.FinderViewConfiguration
import io.gallero.sdk.reactnative.models.PolygonStyleConfig
import io.gallero.sdk.reactnative.models.TextStyleConfig
import io.gallero.sdk_wrapper.SBWrapper

/**
 * Sends the barcodes found on each frame and the barcode tapped. The context must be a
 * ReactContext: the camera follows its host's resume and pause.
 */
@SuppressLint("ViewConstructor")
class GalleroBarcodeScannerView(context: Context) : FrameLayout(context) {
    /**
     * Public so the view manager can set camera, scanner and finder options on it directly.
     */
    val scannerView = BarcodeScannerView(context)

    /**
     * Written by the manager's overlay color setters. bindOverlay reads these colors with !!, so
     * each must be set before a barcode overlay is bound.
     */
    internal val polygonStyle = PolygonStyleConfig()
    internal val textStyle = TextStyleConfig()

    /**
     * While set, each barcode's overlay takes what JS bound to it by its uuid, and the loading text
     * until JS has.
     */
    internal var overlayViewBinderEnabled: Boolean = false
    /**
     * Keyed by BarcodeItem.uuid. bindOverlayView adds, replaces or removes entries, and
     * bindOverlay also removes expired ones.
     */
    private val overlayConfigs = mutableMapOf<String, BarcodeItemOverlayViewConfig>()

    /**
     * Kept in a field so removeAttachedListeners can unregister this same instance.
     */
    private val lifecycleEventListener = object : LifecycleEventListener {
        override fun onHostResume() {
            scannerView.resume()
        }

        override fun onHostPause() {
            scannerView.pause()
        }

        // Nothing happens here; unregistering is done in removeAttachedListeners.
        override fun onHostDestroy() {}
    }

    /**
     * The callbacks and the binder are set before addView, so the scanner is fully wired when it
     * enters the layout. The ReactContext cast throws ClassCastException for any other context.
     */
    init {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        setBackgroundColor(Color.BLACK)
        scannerView.initCamera()
        // Both events are sent from this wrapper, the view React created, rather than from the
        // inner scannerView.
        scannerView.onBarcodesFound = { sendEvent(this, BarcodeScannerResultEvent(it)) }
        scannerView.onBarcodeSelected = { sendEvent(this, BarcodeSelectionResultEvent(it)) }
        // A bound method reference: the scanner hands each barcode and its overlay to bindOverlay
        // on this instance.
        scannerView.overlayBinder = ::bindOverlay
        // Finder defaults are set at construction so the finder has a complete setup even if JS
        // never sets a finder prop; later props overwrite them.
        configureFinderDefaults()
        (context as ReactContext).addLifecycleEventListener(lifecycleEventListener)
        addView(scannerView)
    }

    private fun configureFinderDefaults() {
        scannerView.finderViewController.apply {
            isFinderEnabled = FinderViewConfiguration.DEFAULT_FINDER_ENABLED
            // The default width and padding are in dp and are converted with toPx here, as the
            // manager does for prop values.
            strokeWidth = FinderViewConfiguration.DEFAULT_STROKE_WIDTH.toPx(resources)
            strokeColor = FinderViewConfiguration.DEFAULT_STROKE_COLOR
            overlayColor = FinderViewConfiguration.DEFAULT_OVERLAY_COLOR
            finderMinPadding = FinderViewConfiguration.DEFAULT_FINDER_MIN_PADDING.toPx(resources)
            requiredAspectRatios = FinderViewConfiguration.DEFAULT_ASPECT_RATIO
        }
        // Insets go through setFinderInsets so they are converted to pixels like every other
        // inset.
        setFinderInsets(FinderViewConfiguration.DEFAULT_FINDER_INSETS)
    }

    /**
     * Each side is converted on its own; at a density of 2, insets (8, 16, 8, 16) become Rect(16,
     * 32, 16, 32). The Rect holds the four insets, not the corners of a box.
     */
    fun setFinderInsets(insets: FinderInsets) {
        scannerView.finderViewController.finderInsets = Rect(
            insets.left.toPx(resources), insets.top.toPx(resources),
            insets.right.toPx(resources), insets.bottom.toPx(resources)
        )
    }

    /** Binds [overlayConfig], the JSON of a BarcodeItemOverlayViewConfig, to the barcode [uuid]; null unbinds it. */
    fun bindOverlayView(uuid: String, overlayConfig: String?) {
        // Null withdraws the binding. While the binder is enabled, the next bindOverlay then finds
        // no entry and shows the loading text.
        if (overlayConfig == null) {
            overlayConfigs.remove(uuid)
        } else {
            // lastBind is stamped with the wall-clock time of this call so bindOverlay can expire
            // the entry after refreshRate. A malformed string makes Gson throw before the map
            // changes.
            overlayConfigs[uuid] = SBWrapper.gson.fromJson(overlayConfig, BarcodeItemOverlayViewConfig::class.java)
                .apply { lastBind = System.currentTimeMillis() }
        }
        // Requests a redraw so the changed binding is picked up.
        scannerView.invalidate()
    }

    /**
     * The styles set first, then what JS bound to the barcode. A binding older than its refreshRate
     * (milliseconds; 0 never expires) is dropped, so JS binds the barcode again.
     */
    private fun bindOverlay(item: BarcodeItem, overlay: BarcodeItemOverlay) {
        // The base colors are applied on every call, before the binder check, so overlays follow
        // the style props even with binding off. A JS binding then overrides them per barcode.
        overlay.strokeColor = polygonStyle.strokeColor!!
        overlay.fillColor = polygonStyle.fillColor!!
        overlay.textColor = textStyle.textColor!!
        overlay.textContainerColor = textStyle.textContainerColor!!
        // With the binder off, stored bindings are kept but ignored.
        if (!overlayViewBinderEnabled) return
        // Example: with refreshRate 500 and lastBind 1000, the binding is used at time 1400. At
        // 1500 it is dropped, since 1500 − 1000 = 500 is not below 500.
        val config = overlayConfigs[item.uuid]
            ?.takeIf { it.refreshRate <= 0 || System.currentTimeMillis() - it.lastBind < it.refreshRate }
        // Missing or expired: the entry is removed (a no-op when absent) and the loading text
        // shows until JS binds again.
        if (config == null) {
            overlayConfigs.remove(item.uuid)
            overlay.text = BarcodeItemOverlayViewConfig.LOADING_TEXT
            return
        }
        // Every field is optional; a null field keeps the style value set above.
        config.text?.let { overlay.text = it }
        config.textColorParsed?.let { overlay.textColor = it }
        config.textContainerColorParsed?.let { overlay.textContainerColor = it }
        config.polygonColorParsed?.let { overlay.fillColor = it }
        config.strokeColorParsed?.let { overlay.strokeColor = it }
    }

    /**
     * Resuming after super and pausing before super keeps the camera running only while the view
     * is attached.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        scannerView.resume()
    }

    override fun onDetachedFromWindow() {
        scannerView.pause()
        super.onDetachedFromWindow()
    }

    /** Stops the camera and lets the ReactContext drop this view. */
    fun removeAttachedListeners() {
        // The view manager calls this when React drops the view. Unregistering stops a later
        // onHostResume from restarting the camera of a dropped view.
        scannerView.pause()
        (context as ReactContext).removeLifecycleEventListener(lifecycleEventListener)
    }
}
