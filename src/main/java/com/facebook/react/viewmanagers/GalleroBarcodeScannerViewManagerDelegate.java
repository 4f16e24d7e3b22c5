/*
 * Routes React Native prop updates and commands for a barcode scanner view to typed methods on a
 * view manager. The bridge hands over each prop as a name and a loosely typed value. setProperty
 * picks the matching setter by name and casts the value. When the value is null it substitutes a
 * fixed default, and it converts colors against the view's context. Names it does not match go to
 * the base delegate, and receiveCommand forwards imperative calls, reading positional arguments
 * out of the command's array.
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
 * The bound on U requires the manager to be both a BaseViewManager and an implementation of the
 * barcode scanner interface, so every setter and command called below is checked at compile time;
 * mViewManager, inherited from the base delegate, is that manager.
 */
public class GalleroBarcodeScannerViewManagerDelegate<
    T extends View,
    U extends BaseViewManager<T, ? extends LayoutShadowNode> & GalleroBarcodeScannerViewManagerInterface<T>>
    extends BaseViewManagerDelegate<T, U> {
  public GalleroBarcodeScannerViewManagerDelegate(U viewManager) {
    super(viewManager);
  }
  @Override
  public void setProperty(T view, String propName, @Nullable Object value) {
    // A null value means the prop was unset or reset: boolean, number and string setters then get
    // a fixed default, while map and array props pass null straight through. Numbers arrive as
    // Double and are narrowed to the type the setter takes.
    switch (propName) {
      case "cameraModule":
        mViewManager.setCameraModule(view, value == null ? "BACK" : (String) value);
        break;
      case "cameraZoomFactor":
        // A zoom factor of 1.5 reaches the setter as 1.5f; an unset factor becomes 0f.
        mViewManager.setCameraZoomFactor(view, value == null ? 0f : ((Double) value).floatValue());
        break;
      case "cameraZoomRange":
        mViewManager.setCameraZoomRange(view, (ReadableMap) value);
        break;
      case "configOnlyAcceptDocuments":
        mViewManager.setConfigOnlyAcceptDocuments(view, value == null ? false : (boolean) value);
        break;
      case "configOptimizedForOverlays":
        mViewManager.setConfigOptimizedForOverlays(view, value == null ? false : (boolean) value);
        break;
      case "configExtractedDocumentFormats":
        mViewManager.setConfigExtractedDocumentFormats(view, (ReadableArray) value);
        break;
      case "configEngineMode":
        mViewManager.setConfigEngineMode(view, value == null ? "NEXT_GEN" : (String) value);
        break;
      case "configFormatConfigurations":
        mViewManager.setConfigFormatConfigurations(view, (ReadableArray) value);
        break;
      case "configAccumulation":
        mViewManager.setConfigAccumulation(view, (ReadableMap) value);
        break;
      case "finderEnabled":
        mViewManager.setFinderEnabled(view, value == null ? false : (boolean) value);
        break;
      case "finderOverlayColor":
        // ColorPropConverter resolves the raw value, a color number or a platform color reference,
        // into an Integer, using the view's context to look up resources.
        mViewManager.setFinderOverlayColor(view, ColorPropConverter.getColor(value, view.getContext()));
        break;
      case "finderStrokeColor":
        mViewManager.setFinderStrokeColor(view, ColorPropConverter.getColor(value, view.getContext()));
        break;
      case "finderStrokeWidth":
        // intValue truncates toward zero, so a width of 2.9 becomes 2; an unset width becomes 2.
        mViewManager.setFinderStrokeWidth(view, value == null ? 2 : ((Double) value).intValue());
        break;
      case "finderRequiredAspectRatios":
        mViewManager.setFinderRequiredAspectRatios(view, (ReadableMap) value);
        break;
      case "finderInset":
        mViewManager.setFinderInset(view, (ReadableMap) value);
        break;
      case "finderMinPadding":
        mViewManager.setFinderMinPadding(view, value == null ? 0 : ((Double) value).intValue());
        break;
      case "overlayTextFormat":
        mViewManager.setOverlayTextFormat(view, value == null ? "CODE_AND_TYPE" : (String) value);
        break;
      case "overlayBarcodeItemOverlayViewBinder":
        mViewManager.setOverlayBarcodeItemOverlayViewBinder(view, value == null ? false : (boolean) value);
        break;
      case "overlayEnabled":
        mViewManager.setOverlayEnabled(view, value == null ? false : (boolean) value);
        break;
      case "overlayLoadingTextValue":
        // Unlike the other string props here, the loading text has no default, so null is passed
        // on.
        mViewManager.setOverlayLoadingTextValue(view, value == null ? null : (String) value);
        break;
      case "overlayPolygonColor":
        mViewManager.setOverlayPolygonColor(view, ColorPropConverter.getColor(value, view.getContext()));
        break;
      case "overlayTextColor":
        mViewManager.setOverlayTextColor(view, ColorPropConverter.getColor(value, view.getContext()));
        break;
      case "overlayTextContainerColor":
        mViewManager.setOverlayTextContainerColor(view, ColorPropConverter.getColor(value, view.getContext()));
        break;
      case "overlayStrokeColor":
        mViewManager.setOverlayStrokeColor(view, ColorPropConverter.getColor(value, view.getContext()));
        break;
      case "scanningEnabled":
        mViewManager.setScanningEnabled(view, value == null ? true : (boolean) value);
        break;
      case "configReturnBarcodeImage":
        mViewManager.setConfigReturnBarcodeImage(view, value == null ? false : (boolean) value);
        break;
      case "flashEnabled":
        mViewManager.setFlashEnabled(view, value == null ? false : (boolean) value);
        break;
      case "minFocusDistanceLock":
        mViewManager.setMinFocusDistanceLock(view, value == null ? false : (boolean) value);
        break;
      case "hardwareButtonsEnabled":
        mViewManager.setHardwareButtonsEnabled(view, value == null ? true : (boolean) value);
        break;
      default:
        // Props not named above, such as opacity, transform and the other style props common to
        // all views, are left to BaseViewManagerDelegate.
        super.setProperty(view, propName, value);
    }
  }

  @Override
  public void receiveCommand(
      @NonNull T view,
      String commandName,
      @Nullable ReadableArray args) {
    // A command name with no case here has no effect, since there is no default branch.
    switch (commandName) {
      case "freezeCamera": {
        mViewManager.freezeCamera(view);
        break;
      }
      case "bindBarcodeItemOverlayView": {
        // Takes its two arguments from the first and second slots of args, both read as strings.
        mViewManager.bindBarcodeItemOverlayView(view,
                         args.getString(0), args.getString(1));
        break;
      }
      case "unfreezeCamera": {
        mViewManager.unfreezeCamera(view);
        break;
      }
    }
  }
}
