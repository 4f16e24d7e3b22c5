// Stand-in for the Gallero SDK's document scanner frame handler: runs the document detection on a camera frame.
package io.gallero.sdk.document

import android.graphics.Bitmap
import android.graphics.PointF

import io.gallero.sdk.camera.FrameHandlerResult

class DocumentScannerFrameHandler(private val scanner: DocumentScanner) {

    /** What the detection found on a frame: its status and the document's corners, as DocumentDetectionResult gives them. */
    class DetectedFrame(val detectionStatus: DocumentDetectionStatus, val polygon: List<PointF>)

    /** Success with a DetectedFrame, or Failure when the frame cannot be read. */
    fun handle(frame: Bitmap): FrameHandlerResult =
        scanner.scanFromBitmap(frame)
            ?.let { FrameHandlerResult.Success(DetectedFrame(it.status, it.pointsNormalized)) }
            ?: FrameHandlerResult.Failure("The frame cannot be read")
}
