/*
 * Dispatches prop updates and commands for an image cropping view to its view manager's typed
 * methods, filling in defaults for unset props and converting colors through ColorPropConverter.
 * Commands are matched by name, and the one that takes input reads it from the argument array.
 */
package com.facebook.react.viewmanagers;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.ColorPropConverter;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.BaseViewManager;
import com.facebook.react.uimanager.BaseViewManagerDelegate;
import com.facebook.react.uimanager.LayoutShadowNode;

public class GalleroCroppingViewManagerDelegate<
    T extends View,
    U extends BaseViewManager<T, ? extends LayoutShadowNode> & GalleroCroppingViewManagerInterface<T>>
    extends BaseViewManagerDelegate<T, U> {
  public GalleroCroppingViewManagerDelegate(U viewManager) {
    super(viewManager);
  }
  @Override
  public void setProperty(T view, String propName, @Nullable Object value) {
    switch (propName) {
      case "imageFileSrc":
        // Neither image source has a default; when the prop is unset the setter receives null.
        mViewManager.setImageFileSrc(view, value == null ? null : (String) value);
        break;
      case "imageRefSrc":
        mViewManager.setImageRefSrc(view, value == null ? null : (String) value);
        break;
      case "edgeColor":
        mViewManager.setEdgeColor(view, ColorPropConverter.getColor(value, view.getContext()));
        break;
      case "edgeColorOnLine":
        mViewManager.setEdgeColorOnLine(view, ColorPropConverter.getColor(value, view.getContext()));
        break;
      case "edgeLineWidth":
        // The width stays a double, so 1.5 reaches the setter unchanged; an unset width becomes
        // 2.0.
        mViewManager.setEdgeLineWidth(view, value == null ? 2 : ((Double) value).doubleValue());
        break;
      case "anchorPointsColor":
        mViewManager.setAnchorPointsColor(view, ColorPropConverter.getColor(value, view.getContext()));
        break;
      default:
        // Unmatched prop names fall back to the base delegate.
        super.setProperty(view, propName, value);
    }
  }

  @Override
  public void receiveCommand(
      @NonNull T view,
      String commandName,
      @Nullable ReadableArray args) {
    // Unknown command names do nothing.
    switch (commandName) {
      case "resetPolygon": {
        mViewManager.resetPolygon(view);
        break;
      }
      case "detectPolygon": {
        mViewManager.detectPolygon(view);
        break;
      }
      case "rotate": {
        // Reads a single boolean from the first argument slot.
        mViewManager.rotate(view, args.getBoolean(0));
        break;
      }
      case "extractCroppedArea": {
        mViewManager.extractCroppedArea(view);
        break;
      }
    }
  }
}
