/*
 * Translates prop updates and commands for a document scanner camera view into calls on a view
 * manager that implements GalleroDocumentScannerViewManagerInterface. setProperty matches the prop
 * name and casts the bridge value, falling back to a fixed default when the value is null. Colors
 * become Integers through the view's context, and map and array props go through as they are.
 * Names outside the list are handed to the base delegate, and receiveCommand forwards snapping and
 * camera freeze commands, reading any argument from the array by position.
 */
package com.facebook.react.viewmanagers;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.ColorPropConverter;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.BaseViewManager;
import com.facebook.react.uimanager.BaseViewManagerDelegate;
import com.facebook.react.uimanager.LayoutShadowNode;

/**
 * U must be both a BaseViewManager and the document scanner interface, which lets each setter
 * below be called on mViewManager without casts.
 */
public class GalleroDocumentScannerViewManagerDelegate<
    T extends View,
    U extends BaseViewManager<T, ? extends LayoutShadowNode> & GalleroDocumentScannerViewManagerInterface<T>>
    extends BaseViewManagerDelegate<T, U> {
  public GalleroDocumentScannerViewManagerDelegate(U viewManager) {
    super(viewManager);
  }
  @Override
  public void setProperty(T view, String propName, @Nullable Object value) {
    // Numeric props arrive from the bridge as Double; a value of another boxed type would fail the
    // cast, so each numeric case depends on JS numbers being sent as doubles.
    switch (propName) {
      case "cameraModule":
        mViewManager.setCameraModule(view, value == null ? "BACK" : (String) value);
        break;
      case "finderEnabled":
        mViewManager.setFinderEnabled(view, value == null ? false : (boolean) value);
        break;
      case "finderAspectRatio":
        // The aspect ratio map and the required ratios array below have no default and may reach
        // their setters as null.
        mViewManager.setFinderAspectRatio(view, (ReadableMap) value);
        break;
      case "finderOverlayColor":
        mViewManager.setFinderOverlayColor(view, ColorPropConverter.getColor(value, view.getContext()));
        break;
      case "finderCornerRadius":
        // Radius and padding keep double precision; unset values become 10.0 and 20.0.
        mViewManager.setFinderCornerRadius(view, value == null ? 10 : ((Double) value).doubleValue());
        break;
      case "finderMinimumPadding":
        mViewManager.setFinderMinimumPadding(view, value == null ? 20 : ((Double) value).doubleValue());
        break;
      case "requiredAspectRatios":
        mViewManager.setRequiredAspectRatios(view, (ReadableArray) value);
        break;
      case "polygonEnabled":
        mViewManager.setPolygonEnabled(view, value == null ? true : (boolean) value);
        break;
      case "polygonColor":
        mViewManager.setPolygonColor(view, ColorPropConverter.getColor(value, view.getContext()));
        break;
      case "polygonColorOK":
        mViewManager.setPolygonColorOK(view, ColorPropConverter.getColor(value, view.getContext()));
        break;
      case "polygonLineWidth":
        mViewManager.setPolygonLineWidth(view, value == null ? 3 : ((Double) value).doubleValue());
        break;
      case "polygonCornerRadius":
        mViewManager.setPolygonCornerRadius(view, value == null ? 8 : ((Double) value).doubleValue());
        break;
      case "polygonBackgroundColorOK":
        mViewManager.setPolygonBackgroundColorOK(view, ColorPropConverter.getColor(value, view.getContext()));
        break;
      case "polygonBackgroundColor":
        mViewManager.setPolygonBackgroundColor(view, ColorPropConverter.getColor(value, view.getContext()));
        break;
      case "acceptedAngleScore":
        // The two accepted scores default to 75.0 and 80.0 when unset; supplied values pass
        // through unchanged.
        mViewManager.setAcceptedAngleScore(view, value == null ? 75.0 : ((Double) value).doubleValue());
        break;
      case "acceptedSizeScore":
        mViewManager.setAcceptedSizeScore(view, value == null ? 80.0 : ((Double) value).doubleValue());
        break;
      case "cameraPreviewMode":
        mViewManager.setCameraPreviewMode(view, value == null ? "FILL_IN" : (String) value);
        break;
      case "ignoreOrientationMismatch":
        mViewManager.setIgnoreOrientationMismatch(view, value == null ? false : (boolean) value);
        break;
      case "photoQualityPrioritization":
        mViewManager.setPhotoQualityPrioritization(view, value == null ? "BALANCED" : (String) value);
        break;
      case "flashEnabled":
        mViewManager.setFlashEnabled(view, value == null ? false : (boolean) value);
        break;
      case "hardwareButtonsEnabled":
        mViewManager.setHardwareButtonsEnabled(view, value == null ? true : (boolean) value);
        break;
      case "touchToFocusEnabled":
        mViewManager.setTouchToFocusEnabled(view, value == null ? true : (boolean) value);
        break;
      case "autoSnappingEnabled":
        mViewManager.setAutoSnappingEnabled(view, value == null ? true : (boolean) value);
        break;
      case "autoSnappingSensitivity":
        // The default is the float literal 0.66f widened to double, so an unset sensitivity
        // arrives as the float nearest 0.66, about 0.6600000262, rather than the double 0.66.
        mViewManager.setAutoSnappingSensitivity(view, value == null ? 0.66f : ((Double) value).doubleValue());
        break;
      case "autoSnappingDelay":
        mViewManager.setAutoSnappingDelay(view, value == null ? 1.0 : ((Double) value).doubleValue());
        break;
      case "polygonAutoSnapProgressEnabled":
        mViewManager.setPolygonAutoSnapProgressEnabled(view, value == null ? true : (boolean) value);
        break;
      case "polygonAutoSnapProgressColor":
        mViewManager.setPolygonAutoSnapProgressColor(view, ColorPropConverter.getColor(value, view.getContext()));
        break;
      case "polygonAutoSnapProgressLineWidth":
        mViewManager.setPolygonAutoSnapProgressLineWidth(view, value == null ? 5 : ((Double) value).doubleValue());
        break;
      case "acceptedBrightnessThreshold":
        // The integer literal 50 widens to 50.0 to match the double parameter.
        mViewManager.setAcceptedBrightnessThreshold(view, value == null ? 50 : ((Double) value).doubleValue());
        break;
      case "finderLineColor":
        mViewManager.setFinderLineColor(view, ColorPropConverter.getColor(value, view.getContext()));
        break;
      case "finderLineWidth":
        mViewManager.setFinderLineWidth(view, value == null ? 2 : ((Double) value).doubleValue());
        break;
      default:
        // Prop names without a case here fall back to the base delegate.
        super.setProperty(view, propName, value);
    }
  }

  @Override
  public void receiveCommand(
      @NonNull T view,
      String commandName,
      @Nullable ReadableArray args) {
    // Command names without a case are ignored.
    switch (commandName) {
      case "snapDocument": {
        // Reads one boolean from the first argument slot and hands it to the manager.
        mViewManager.snapDocument(view, args.getBoolean(0));
        break;
      }
      case "freezeCamera": {
        mViewManager.freezeCamera(view);
        break;
      }
      case "unfreezeCamera": {
        mViewManager.unfreezeCamera(view);
        break;
      }
    }
  }
}
