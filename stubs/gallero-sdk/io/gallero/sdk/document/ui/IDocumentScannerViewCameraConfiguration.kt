// Stand-in for the Gallero SDK's camera settings of a scanner view; the mock camera takes the same pictures whatever they are.
package io.gallero.sdk.document.ui

import io.gallero.sdk.camera.ZoomRange

interface IDocumentScannerViewCameraConfiguration {
    var autoFocusOnTouch: Boolean

    /** BACK or FRONT. */
    var cameraModule: String

    /** FILL_IN: the frame fills the view and is cut at its sides; FIT_IN: the whole frame shows. */
    var previewMode: String

    var photoQualityPrioritization: String

    /** Whether the device's volume buttons take a picture. */
    var hardwareButtonsEnabled: Boolean

    var zoomFactor: Float

    var zoomRange: ZoomRange

    var minFocusDistanceLock: Boolean
}
