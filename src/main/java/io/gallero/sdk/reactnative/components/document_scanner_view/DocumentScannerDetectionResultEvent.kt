/*
 * Wraps one detected preview frame as the bridge event named detectionResult. parseData puts the
 * frame's detection status, converted by toJson, under the key result, and
 * GalleroDocumentScannerView sends one such event per successfully handled frame.
 */
package io.gallero.sdk.reactnative.components.document_scanner_view

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap

import io.gallero.sdk.document.DocumentScannerFrameHandler
import io.gallero.sdk.reactnative.models.BaseEvent

class DocumentScannerDetectionResultEvent(private val frameResult: DocumentScannerFrameHandler.DetectedFrame) : BaseEvent {
    override val eventName: String = NAME

    override fun parseData(): WritableMap {
        val dataMap = Arguments.createMap()
        dataMap.putString(
                "result",
                frameResult.detectionStatus.toJson()
        )
        return dataMap
    }

    companion object {
        const val NAME = "detectionResult"
    }
}
