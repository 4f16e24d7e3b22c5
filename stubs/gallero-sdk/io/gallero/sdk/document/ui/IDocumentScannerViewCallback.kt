// Stand-in for the Gallero SDK's callback of the document scanner view: the camera opening and the pictures taken.
package io.gallero.sdk.document.ui

import io.gallero.sdk.camera.CaptureInfo

interface IDocumentScannerViewCallback {
    fun onCameraOpen()

    /** [image]: the picture as JPEG. */
    fun onPictureTaken(image: ByteArray, captureInfo: CaptureInfo)
}
