/*
 * Turns native analytics events into JSON for a callback supplied by the wrapper. setEventHandler
 * redirects later events without subscribing again.
 */
package io.gallero.sdk_wrapper.document.operations.analytics

import io.gallero.sdk.analytics.AnalyticsEvent
import io.gallero.sdk.analytics.GalleroAnalyticsSubscriber
import org.json.JSONObject

/**
 * Hands each analytics event of the native SDK to the current handler as
 * {"name": ..., "parameters": {...}}. The handler can be swapped while subscribed.
 */
class SBDWrapperAnalyticsSubscriber(private var eventHandler: (JSONObject) -> Unit) : GalleroAnalyticsSubscriber {

  fun setEventHandler(eventHandler: (JSONObject) -> Unit) {
    this.eventHandler = eventHandler
  }

  override fun onEvent(event: AnalyticsEvent) {
    // The handler is read when each event arrives, so a swap applies from the next event on.
    eventHandler(JSONObject().put("name", event.name).put("parameters", JSONObject(event.parameters)))
  }
}
