/*
 * Wraps a single selected barcode item as a bridge event named selectBarcodeResult, carrying that
 * item's JSON converted to a bridge map.
 */
package io.gallero.sdk.reactnative.components.barcode_scanner_view

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import io.gallero.sdk.barcode.BarcodeItem
import io.gallero.sdk.reactnative.extensions.toWritableMap
import io.gallero.sdk.reactnative.models.BaseEvent

class BarcodeSelectionResultEvent(private val barcodeItem: BarcodeItem) : BaseEvent {
  override val eventName = NAME

  override fun parseData(): WritableMap {
    val eventData = Arguments.createMap()
    // The result key holds one map rather than an array, so listeners receive a single object
    // here, not a list.
    eventData.putMap("result", barcodeItem.toJson().toWritableMap())
    return eventData
  }

  companion object {
    const val NAME = "selectBarcodeResult"
  }
}
