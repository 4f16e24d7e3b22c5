// Stand-in for the Gallero SDK's aspect ratio: a width to height proportion.
package io.gallero.sdk.common

class AspectRatio(val width: Double, val height: Double) {

    val ratio: Double
        get() = width / height
}
