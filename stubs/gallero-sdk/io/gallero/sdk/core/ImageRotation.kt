// Stand-in for the Gallero SDK's image rotation: the quarter turns an image can be given.
package io.gallero.sdk.core

enum class ImageRotation {
    NONE,
    CLOCKWISE_90,
    CLOCKWISE_180,
    COUNTERCLOCKWISE_90,
}
