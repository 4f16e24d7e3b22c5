// Stand-in for the Gallero SDK's document detection result: the document's corners and the detection status.
package io.gallero.sdk.document

import android.graphics.PointF

/** The corners, clockwise from the top left, in 0..1 of the image's width and height; none when nothing was detected. */
class DocumentDetectionResult internal constructor(
    val status: DocumentDetectionStatus,
    val pointsNormalized: List<PointF>,
)
