// Stand-in for the Gallero SDK's controller of the document scanner view: the camera's state, the frames' processing and auto-snapping.
package io.gallero.sdk.document.ui

import io.gallero.sdk.common.AspectRatio

interface IDocumentScannerViewController {
    /** Opens the camera and starts the preview. */
    fun onResume()

    /** Stops the frames until the next onResume. */
    fun onPause()

    fun useFlash(enabled: Boolean)

    fun startPreview()

    /** Stops the frames, the last one staying on the screen, until startPreview. */
    fun stopPreview()

    /** Takes a picture, which stops the preview, and hands it to the view's callback. */
    fun takePicture()

    var isFrameProcessingEnabled: Boolean
    var acceptedAngleScore: Double
    var acceptedBrightnessThreshold: Double
    var acceptedSizeScore: Double

    /** A picture is taken once the detection has been OK for [autoSnappingDelay] milliseconds. */
    var isAutoSnappingEnabled: Boolean
    var autoSnappingSensitivity: Float
    var autoSnappingDelay: Long
    var ignoreOrientationMismatch: Boolean
    var requiredAspectRatios: List<AspectRatio>
}
