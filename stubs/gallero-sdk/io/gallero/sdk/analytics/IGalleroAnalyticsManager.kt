// Stand-in for the Gallero SDK's analytics manager: reports the SDK's events (the ready-to-use screens opening and closing) to its subscribers.
package io.gallero.sdk.analytics

import java.util.concurrent.CopyOnWriteArrayList

/** An event: its name and what it concerns (e.g. the screen and the outcome it closed with). */
class AnalyticsEvent(val name: String, val parameters: Map<String, String>)

fun interface GalleroAnalyticsSubscriber {
    fun onEvent(event: AnalyticsEvent)
}

interface IGalleroAnalyticsManager {
    fun subscribeToEvents(subscriber: GalleroAnalyticsSubscriber)

    fun unsubscribe(subscriber: GalleroAnalyticsSubscriber)
}

internal object GalleroAnalyticsManager : IGalleroAnalyticsManager {

    private val subscribers = CopyOnWriteArrayList<GalleroAnalyticsSubscriber>()

    override fun subscribeToEvents(subscriber: GalleroAnalyticsSubscriber) {
        subscribers.addIfAbsent(subscriber)
    }

    override fun unsubscribe(subscriber: GalleroAnalyticsSubscriber) {
        subscribers.remove(subscriber)
    }

    /** Hands the event to every subscriber, on the calling thread. */
    fun report(event: AnalyticsEvent) = subscribers.forEach { it.onEvent(event) }
}
