/*
 * Exposes the cropping view to React Native under the name GalleroCroppingView. It creates the
 * view, routes commands and props through the generated delegate to the view's methods, and maps
 * the view's two events to JavaScript callback props. Props configure the image source and the
 * editor's styling. Commands trigger detection, reset, rotation and extraction. When the view is
 * dropped, its background executor is shut down before the view is released.
 */
package io.gallero.sdk.reactnative.components.cropping_view

import android.graphics.Color
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.common.MapBuilder
import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewManagerDelegate
import com.facebook.react.uimanager.annotations.ReactProp
import com.facebook.react.viewmanagers.GalleroCroppingViewManagerDelegate
import com.facebook.react.viewmanagers.GalleroCroppingViewManagerInterface
import io.gallero.sdk.reactnative.extensions.toPx

@ReactModule(name = GalleroCroppingViewManager.NAME)
class GalleroCroppingViewManager : SimpleViewManager<GalleroCroppingView>(),
    GalleroCroppingViewManagerInterface<GalleroCroppingView> {
    /**
     * The generated delegate dispatches incoming props and commands to the interface methods
     * below.
     */
    private val mDelegate: ViewManagerDelegate<GalleroCroppingView> = GalleroCroppingViewManagerDelegate(this)

    override fun getDelegate(): ViewManagerDelegate<GalleroCroppingView>? {
        return mDelegate
    }

    override fun getName(): String {
        return NAME
    }

    override fun createViewInstance(context: ThemedReactContext): GalleroCroppingView {
        return GalleroCroppingView(context)
    }

    /**
     * The "croppedAreaResult" event reaches the onCroppedAreaResult prop, and the "error" event
     * reaches onError.
     */
    override fun getExportedCustomDirectEventTypeConstants(): Map<String, Any> {
        return MapBuilder.of(
            CroppingViewExtractCroppedAreaEvent.NAME, MapBuilder.of("registrationName", "onCroppedAreaResult"),
            CroppingViewErrorEvent.NAME, MapBuilder.of("registrationName", "onError")
        )
    }

    override fun onDropViewInstance(view: GalleroCroppingView) {
        // This stops the view's background work before React tears the view down.
        view.removeAttachedListeners()
        super.onDropViewInstance(view)
    }

    override fun onAfterUpdateTransaction(view: GalleroCroppingView) {
        // Redraws the editor once per batch of prop changes, so color and width updates become
        // visible.
        view.editPolygonImageView.invalidate()
        super.onAfterUpdateTransaction(view)
    }

    override fun receiveCommand(
        root: GalleroCroppingView,
        commandId: String?,
        args: ReadableArray?
    ) {
        // A rotate command without a boolean argument rotates counterclockwise.
        when (commandId) {
            "detectPolygon" -> detectPolygon(root)
            "resetPolygon" -> resetPolygon(root)
            "rotate" -> rotate(root, args?.getBoolean(0) ?: false)
            "extractCroppedArea" -> extractCroppedArea(root)
            else -> {
                // Any command name other than the four above fails loudly.
                throw Error("Unrecognized command $commandId")
            }
        }
    }

    override fun resetPolygon(view: GalleroCroppingView) {
        view.resetPolygon()
    }

    override fun detectPolygon(view: GalleroCroppingView) {
        view.detectPolygon()
    }

    override fun rotate(view: GalleroCroppingView, clockwise: Boolean) {
        view.rotate(clockwise)
    }

    override fun extractCroppedArea(view: GalleroCroppingView) {
        view.extractCroppedArea()
    }

    @ReactProp(name = "imageFileSrc")
    override fun setImageFileSrc(view: GalleroCroppingView, value: String?) {
        // A null value is ignored, so clearing the prop keeps the image already loaded.
        when (value) {
            null -> {}
            else -> view.setEditingImage(value)
        }
    }

    @ReactProp(name = "imageRefSrc")
    override fun setImageRefSrc(view: GalleroCroppingView, value: String?) {
        when (value) {
            null -> {}
            else -> view.setEditingImageRef(value)
        }
    }


    @ReactProp(name = "edgeColor", customType = "Color")
    override fun setEdgeColor(view: GalleroCroppingView, value: Int?) {
        // A null color falls back to white, matching the view's initial defaults.
        view.editPolygonImageView.setEdgeColor(value ?: Color.WHITE)
    }

    @ReactProp(name = "edgeLineWidth")
    override fun setEdgeLineWidth(view: GalleroCroppingView, value: Double) {
        // Converts the value with toPx against the view's resources, the same way the default
        // width of 2 is set.
        view.editPolygonImageView.setEdgeWidth(value.toPx(view.resources))
    }

    @ReactProp(name = "edgeColorOnLine", customType = "Color")
    override fun setEdgeColorOnLine(view: GalleroCroppingView, value: Int?) {
        view.editPolygonImageView.setEdgeColorOnLine(value ?: Color.WHITE)
    }

    @ReactProp(name = "anchorPointsColor", customType = "Color")
    override fun setAnchorPointsColor(view: GalleroCroppingView, value: Int?) {
        // Like the other color props, an unset value restores white.
        view.editPolygonImageView.setAnchorPointsColor(value ?: Color.WHITE)
    }

    companion object {
        const val NAME = "GalleroCroppingView"
    }
}
