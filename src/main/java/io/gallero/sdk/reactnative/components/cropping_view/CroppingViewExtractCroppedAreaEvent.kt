/*
 * Sends a finished crop to JavaScript as an event named "croppedAreaResult", carrying the crop
 * result under the "result" key.
 */
package io.gallero.sdk.reactnative.components.cropping_view

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import io.gallero.sdk.reactnative.models.BaseEvent
import io.gallero.sdk.reactnative.models.CroppingViewCroppedAreaResult
import io.gallero.sdk_wrapper.SBWrapper

class CroppingViewExtractCroppedAreaEvent(
    private val result: CroppingViewCroppedAreaResult,
) : BaseEvent {
    companion object {
        const val NAME = "croppedAreaResult"
    }

    override val eventName: String = NAME

    override fun parseData(): WritableMap {
        return Arguments.createMap().apply {
            // The whole result object is serialized with the shared Gson instance into one JSON
            // string, so JavaScript receives text rather than a nested map.
            putString("result", SBWrapper.gson.toJson(this@CroppingViewExtractCroppedAreaEvent.result))
        }
    }
}
