/*
 * Defines the contract a view manager must meet to be driven by the document scanner delegate.
 * That delegate's type bound requires this interface, so each prop name and command the delegate
 * matches must have a method here taking the parameter type the delegate passes.
 */
package com.facebook.react.viewmanagers;

import android.view.View;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ViewManagerWithGeneratedInterface;

/**
 * One setter per prop dispatched by GalleroDocumentScannerViewManagerDelegate. Boolean and double
 * setters always get a concrete value, because the delegate fills in defaults. The map and array
 * setters receive null when the prop is unset.
 */
public interface GalleroDocumentScannerViewManagerInterface<T extends View> extends ViewManagerWithGeneratedInterface {
  void setCameraModule(T view, @Nullable String value);
  void setFinderEnabled(T view, boolean value);
  void setFinderAspectRatio(T view, @Nullable ReadableMap value);
  /**
   * Color setters take the Integer that ColorPropConverter produces from the raw prop value and
   * the view's context.
   */
  void setFinderLineColor(T view, @Nullable Integer value);
  void setFinderLineWidth(T view, double value);
  void setFinderOverlayColor(T view, @Nullable Integer value);
  void setFinderCornerRadius(T view, double value);
  void setFinderMinimumPadding(T view, double value);
  void setRequiredAspectRatios(T view, @Nullable ReadableArray value);
  void setPolygonEnabled(T view, boolean value);
  void setPolygonColor(T view, @Nullable Integer value);
  void setPolygonColorOK(T view, @Nullable Integer value);
  void setPolygonLineWidth(T view, double value);
  void setPolygonCornerRadius(T view, double value);
  void setPolygonBackgroundColorOK(T view, @Nullable Integer value);
  void setPolygonBackgroundColor(T view, @Nullable Integer value);
  void setAcceptedAngleScore(T view, double value);
  void setAcceptedSizeScore(T view, double value);
  void setCameraPreviewMode(T view, @Nullable String value);
  void setIgnoreOrientationMismatch(T view, boolean value);
  void setPhotoQualityPrioritization(T view, @Nullable String value);
  void setFlashEnabled(T view, boolean value);
  void setHardwareButtonsEnabled(T view, boolean value);
  void setTouchToFocusEnabled(T view, boolean value);
  void setAutoSnappingEnabled(T view, boolean value);
  /**
   * Sensitivity and delay are doubles; when the prop is unset, the delegate's defaults are about
   * 0.66 and 1.0.
   */
  void setAutoSnappingSensitivity(T view, double value);
  void setAutoSnappingDelay(T view, double value);
  void setPolygonAutoSnapProgressEnabled(T view, boolean value);
  void setPolygonAutoSnapProgressColor(T view, @Nullable Integer value);
  void setPolygonAutoSnapProgressLineWidth(T view, double value);
  void setAcceptedBrightnessThreshold(T view, double value);
  /**
   * Called with the boolean read from the first slot of the command's argument array.
   */
  void snapDocument(T view, boolean unused);
  void freezeCamera(T view);
  void unfreezeCamera(T view);
}
