/*
 * Sends a failure message to JavaScript as an event named "error", with the message text stored
 * under the "result" key.
 */
package io.gallero.sdk.reactnative.components.cropping_view

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import io.gallero.sdk.reactnative.models.BaseEvent

class CroppingViewErrorEvent(private val errorMessage: String) : BaseEvent {
    companion object {
        const val NAME = "error"
    }

    override val eventName: String = NAME

    override fun parseData(): WritableMap {
        return Arguments.createMap().apply {
            // The message is passed on unchanged, so callers supply their own fallback text.
            putString("result", errorMessage)
        }
    }
}
