// Stand-in for the Gallero SDK's capture information: how a picture taken by a camera view is turned.
package io.gallero.sdk.camera

/** [imageOrientation]: the degrees clockwise the picture must be turned to stand upright. */
class CaptureInfo(val imageOrientation: Int)
