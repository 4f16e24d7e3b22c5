package io.gallero.sdk.reactnative.models

/**
 * The finder's distance from each edge of the camera view, in dp.
 */
data class FinderInsets(
    val left: Int,
    val top: Int,
    val right: Int,
    val bottom: Int
)
