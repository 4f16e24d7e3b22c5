// Stand-in for the Gallero SDK's document detection result: the document's corners and the detection status.
package io.gallero.sdk.document

import android.graphics.PointF

/** The corners, clockwise from the top left, in 0..1 of the image's width and height; none when nothing was detected. */
class DocumentDetectionResult internal constructor(
    val status: DocumentDetectionStatus,
    val pointsNormalized: List<PointF>,
) {

    /** The lines the document's top and bottom edges lie on, each from its left end to its right. */
    val horizontalLinesNormalized: List<Pair<PointF, PointF>>
        get() = edges(0 to 1, 3 to 2)

    /** The lines the document's left and right edges lie on, each from its top end to its bottom. */
    val verticalLinesNormalized: List<Pair<PointF, PointF>>
        get() = edges(0 to 3, 1 to 2)

    private fun edges(vararg corners: Pair<Int, Int>): List<Pair<PointF, PointF>> =
        if (pointsNormalized.size < 4) emptyList() else corners.map { (from, to) -> pointsNormalized[from] to pointsNormalized[to] }
}
