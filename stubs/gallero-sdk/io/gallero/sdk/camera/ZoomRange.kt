// Stand-in for the Gallero SDK's zoom range: the least and the greatest zoom factor a camera view may take.
package io.gallero.sdk.camera

class ZoomRange(val minZoom: Float, val maxZoom: Float)
