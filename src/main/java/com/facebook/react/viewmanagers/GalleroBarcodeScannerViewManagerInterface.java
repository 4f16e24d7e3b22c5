/*
 * Declares the calls a barcode scanner view manager must accept. The delegate turns each prop that
 * JavaScript sets into one setter call, and each command into one method call, on the target view
 * of type T.
 */
package com.facebook.react.viewmanagers;

import android.view.View;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ViewManagerWithGeneratedInterface;

/**
 * One setter per prop and one method per command dispatched by
 * GalleroBarcodeScannerViewManagerDelegate. The map and array setters receive null when the prop
 * is unset; color setters take the Android color int produced by ColorPropConverter.
 */
public interface GalleroBarcodeScannerViewManagerInterface<T extends View> extends ViewManagerWithGeneratedInterface {
  void setCameraModule(T view, @Nullable String value);
  /**
   * Primitive parameters such as this float, and the booleans and ints below, cannot be null, so
   * an unset prop reaches them as some plain value rather than null.
   */
  void setCameraZoomFactor(T view, float value);
  void setCameraZoomRange(T view, @Nullable ReadableMap value);
  void setConfigOnlyAcceptDocuments(T view, boolean value);
  void setConfigOptimizedForOverlays(T view, boolean value);
  void setConfigExtractedDocumentFormats(T view, @Nullable ReadableArray value);
  void setConfigEngineMode(T view, @Nullable String value);
  void setConfigFormatConfigurations(T view, @Nullable ReadableArray value);
  void setConfigAccumulation(T view, @Nullable ReadableMap value);
  void setFinderEnabled(T view, boolean value);
  /**
   * Boxed Integer, so an unset colour arrives as null; the same holds for the other colour
   * setters.
   */
  void setFinderOverlayColor(T view, @Nullable Integer value);
  void setFinderStrokeColor(T view, @Nullable Integer value);
  void setFinderStrokeWidth(T view, int value);
  void setFinderRequiredAspectRatios(T view, @Nullable ReadableMap value);
  void setFinderInset(T view, @Nullable ReadableMap value);
  void setFinderMinPadding(T view, int value);
  void setOverlayTextFormat(T view, @Nullable String value);
  void setOverlayBarcodeItemOverlayViewBinder(T view, boolean value);
  void setOverlayEnabled(T view, boolean value);
  void setOverlayLoadingTextValue(T view, @Nullable String value);
  void setOverlayPolygonColor(T view, @Nullable Integer value);
  void setOverlayTextColor(T view, @Nullable Integer value);
  void setOverlayTextContainerColor(T view, @Nullable Integer value);
  void setOverlayStrokeColor(T view, @Nullable Integer value);
  void setScanningEnabled(T view, boolean value);
  void setConfigReturnBarcodeImage(T view, boolean value);
  void setFlashEnabled(T view, boolean value);
  void setMinFocusDistanceLock(T view, boolean value);
  void setHardwareButtonsEnabled(T view, boolean value);
  /**
   * Commands take the view first; freezeCamera and unfreezeCamera carry nothing beyond it.
   */
  void freezeCamera(T view);
  /**
   * Either string may be null, so implementations must cope with a command that lacks the item id
   * or the config.
   */
  void bindBarcodeItemOverlayView(T view, @Nullable String barcodeItemUuid, @Nullable String overlayConfig);
  void unfreezeCamera(T view);
}
