// Stand-in for the Gallero SDK's analytics manager: an empty shell so far; the analytics job completes it.
package io.gallero.sdk.analytics

interface IGalleroAnalyticsManager

internal object GalleroAnalyticsManager : IGalleroAnalyticsManager
