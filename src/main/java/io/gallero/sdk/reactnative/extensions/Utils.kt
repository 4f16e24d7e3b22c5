/*
 * Helpers for the React Native view layer: color parsing, density scaling, forcing a layout pass
 * and dispatching view events to JavaScript.
 */
package io.gallero.sdk.reactnative.extensions

import android.content.res.Resources
import android.view.View

import com.facebook.react.bridge.ReactContext
import com.facebook.react.uimanager.UIManagerHelper

import io.gallero.sdk.reactnative.models.BaseEvent
import io.gallero.sdk.reactnative.models.ComponentEvent
import io.gallero.sdk.ui_v2.common.GalleroColor

object Utils {
  /**
   * Returns null instead of throwing when GalleroColor cannot parse the string.
   */
  fun tryToParseRGBAHexColor(colorString: String): Int? {
    return try {
      GalleroColor(colorString, false).toAndroid()
    } catch (e: Exception) {
      null
    }
  }
}

fun Int.toPx(resources: Resources): Int {
  // Scales by display density and truncates, so 10 at density 2.625 gives 26.25 and returns 26.
  return (this * resources.displayMetrics.density).toInt()
}

fun Double.toPx(resources: Resources): Int {
  return (this * resources.displayMetrics.density).toInt()
}

/**
 * Re-measures at the current measured size and lays out at the current bounds, forcing a pass
 * without changing size.
 */
fun View.layoutView() {
  measure(
    View.MeasureSpec.makeMeasureSpec(measuredWidth, View.MeasureSpec.EXACTLY),
    View.MeasureSpec.makeMeasureSpec(measuredHeight, View.MeasureSpec.EXACTLY)
  )
  layout(left, top, right, bottom)
}

fun sendEvent(view: View, event: BaseEvent) = with(view) {
  val surfaceId = UIManagerHelper.getSurfaceId(this)
  // Throws if the context is not a ReactContext. A null dispatcher drops the event silently.
  val reactContext = context as ReactContext
  val eventDispatcher = UIManagerHelper.getEventDispatcherForReactTag(reactContext, id)
  eventDispatcher?.dispatchEvent(
    ComponentEvent(
      event, surfaceId, id
    )
  )
}
