/*
 * Contract for events sent to JavaScript: a name plus a payload map.
 */
package io.gallero.sdk.reactnative.models

import com.facebook.react.bridge.WritableMap

interface BaseEvent {
  val eventName: String
  fun parseData(): WritableMap
}
