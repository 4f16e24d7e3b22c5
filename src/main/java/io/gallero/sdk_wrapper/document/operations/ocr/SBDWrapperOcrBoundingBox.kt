/*
 * Describes an OCR box by its origin and size, built from four region points by taking the larger
 * of the opposite edge spans.
 */
package io.gallero.sdk_wrapper.document.operations.ocr

import android.graphics.PointF

data class SBDWrapperOcrBoundingBox(
    val x: Float,
    val y: Float,
    val width: Float,
    val height: Float,
) {
    companion object {
        /**
         * Needs at least four points. For example, (0,0),(10,1),(12,8),(1,9) give x=0, y=0, width
         * max(10,11)=11 and height max(7,9)=9.
         */
        internal fun fromRoi(roi: List<PointF>) = SBDWrapperOcrBoundingBox(
            x = roi[0].x,
            y = roi[0].y,
            width = (roi[1].x - roi[0].x).coerceAtLeast(roi[2].x - roi[3].x),
            height = (roi[2].y - roi[1].y).coerceAtLeast(roi[3].y - roi[0].y)
        )
    }
}
