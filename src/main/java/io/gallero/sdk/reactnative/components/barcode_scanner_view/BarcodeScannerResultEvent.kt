/*
 * Wraps a barcode scanner result as a bridge event named barcodeScannerResult, whose payload holds
 * every detected barcode, serialized to JSON, under the result key.
 */
package io.gallero.sdk.reactnative.components.barcode_scanner_view

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import io.gallero.sdk.barcode.BarcodeScannerResult
import io.gallero.sdk.reactnative.extensions.toWritableArray
import io.gallero.sdk.reactnative.models.BaseEvent
import org.json.JSONArray

class BarcodeScannerResultEvent(private val barcodeResult: BarcodeScannerResult) : BaseEvent {
  override val eventName = NAME

  override fun parseData(): WritableMap {
    val eventData = Arguments.createMap()
    val resultList = barcodeResult.barcodes.map {
      it.toJson()
    }
    // Each barcode's JSON is collected into a JSONArray and converted to a WritableArray so it can
    // be stored in the bridge map.
    eventData.putArray("result", JSONArray(resultList).toWritableArray())
    return eventData
  }

  companion object {
    const val NAME = "barcodeScannerResult"
  }
}
