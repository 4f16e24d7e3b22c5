/*
 * Wraps a BaseEvent as a React Native UI event for one view on one surface. Each call to
 * getEventName or getEventData reads the wrapped event again.
 */
package io.gallero.sdk.reactnative.models

import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event

/**
 * Carries a view's BaseEvent to JS: its name, and its payload built when the event is dispatched.
 */
class ComponentEvent(
    private val event: BaseEvent,
    surfaceId: Int,
    viewId: Int
) : Event<ComponentEvent>(surfaceId, viewId) {

    override fun getEventName(): String = event.eventName

    /**
     * parseData runs on every call, so each read builds a new map from the event.
     */
    override fun getEventData(): WritableMap = event.parseData()
}
