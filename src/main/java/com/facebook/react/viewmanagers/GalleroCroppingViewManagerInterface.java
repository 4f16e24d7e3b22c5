/*
 * Declares the props and commands a cropping view manager must accept, so the delegate can route
 * JavaScript updates and commands to a view of type T.
 */
package com.facebook.react.viewmanagers;

import android.view.View;

import androidx.annotation.Nullable;

import com.facebook.react.uimanager.ViewManagerWithGeneratedInterface;

/**
 * One setter per prop and one method per command dispatched by GalleroCroppingViewManagerDelegate.
 * The image sources receive null when unset.
 */
public interface GalleroCroppingViewManagerInterface<T extends View> extends ViewManagerWithGeneratedInterface {
  void setImageFileSrc(T view, @Nullable String value);
  void setImageRefSrc(T view, @Nullable String value);
  void setEdgeColor(T view, @Nullable Integer value);
  void setEdgeColorOnLine(T view, @Nullable Integer value);
  /**
   * A primitive double, so an unset width cannot arrive as null.
   */
  void setEdgeLineWidth(T view, double value);
  void setAnchorPointsColor(T view, @Nullable Integer value);
  void resetPolygon(T view);
  void detectPolygon(T view);
  void rotate(T view, boolean clockwise);
  void extractCroppedArea(T view);
}
