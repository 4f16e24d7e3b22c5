/*
 * Wraps captured image bytes as the documentScannerResult bridge event. parseData Base64-encodes
 * the bytes, so they reach JavaScript as a single string under the key result.
 */
package io.gallero.sdk.reactnative.components.document_scanner_view

import android.util.Base64

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap

import io.gallero.sdk.reactnative.models.BaseEvent

class DocumentScannerResultEvent(private val image: ByteArray) : BaseEvent {
    override val eventName: String = NAME

    override fun parseData(): WritableMap {
        // Base64.DEFAULT wraps its output every 76 characters, so the encoded string contains line
        // breaks.
        val encodedImage = Base64.encodeToString(image, Base64.DEFAULT)
        val dataMap = Arguments.createMap()
        dataMap.putString("result", encodedImage)
        return dataMap
    }

    companion object {
        const val NAME: String = "documentScannerResult"
    }
}
