// Stand-in for the Gallero SDK's document scanner: finds the document as the region that differs from the image's border colour.
package io.gallero.sdk.document

import android.graphics.Bitmap
import android.graphics.PointF

import io.gallero.sap.SdkLicenseInfo
import io.gallero.sdk.process.analysisPixels

import kotlin.math.abs

class DocumentScanner internal constructor() {

    /**
     * The document is the set of pixels whose colour differs from the border's median colour by more than
     * [DIFFERENCE] in some channel; fewer than 1% such pixels is nothing. Its corners are the pixels extreme in
     * x + y and x - y. Null when the bitmap was recycled, and while the licence is not valid (the cropping
     * view reaches the scanner without the wrapper's check).
     */
    fun scanFromBitmap(bitmap: Bitmap): DocumentDetectionResult? {
        if (bitmap.isRecycled || !SdkLicenseInfo.current.isValid) return null
        val pixels = bitmap.analysisPixels()
        val (width, height) = pixels.width to pixels.height
        val border = (0 until width).flatMap { listOf(it, (height - 1) * width + it) } +
            (0 until height).flatMap { listOf(it * width, it * width + width - 1) }
        val background = IntArray(3) { c -> border.map { pixels.channel(pixels.argb[it], c) }.sorted()[border.size / 2] }
        // Top left, top right, bottom right, bottom left: the pixel with the least x + y, the most x - y, ...
        val corners = arrayOfNulls<IntArray>(4)
        val keys = arrayOf<(Int, Int) -> Int>({ x, y -> -(x + y) }, { x, y -> x - y }, { x, y -> x + y }, { x, y -> y - x })
        var found = 0
        for (y in 0 until height) for (x in 0 until width) {
            val color = pixels.argb[y * width + x]
            if ((0..2).none { abs(pixels.channel(color, it) - background[it]) > DIFFERENCE }) continue
            found++
            for (k in 0..3) if (corners[k]?.let { keys[k](x, y) > keys[k](it[0], it[1]) } != false) corners[k] = intArrayOf(x, y)
        }
        if (found < width * height / 100) return DocumentDetectionResult(DocumentDetectionStatus.ERROR_NOTHING_DETECTED, emptyList())
        // The outer corner of each corner pixel, so that a rectangle's polygon covers its pixels whole.
        val points = corners.mapIndexed { k, corner ->
            val (x, y) = corner!!
            PointF((x + if (k == 1 || k == 2) 1 else 0).toFloat() / width, (y + if (k >= 2) 1 else 0).toFloat() / height)
        }
        val area = abs((0..3).sumOf { (points[it].x * points[(it + 1) % 4].y - points[(it + 1) % 4].x * points[it].y).toDouble() }) / 2
        return DocumentDetectionResult(
            if (area < 0.2) DocumentDetectionStatus.OK_BUT_TOO_SMALL else DocumentDetectionStatus.OK,
            points,
        )
    }

    private companion object {
        const val DIFFERENCE = 40
    }
}
