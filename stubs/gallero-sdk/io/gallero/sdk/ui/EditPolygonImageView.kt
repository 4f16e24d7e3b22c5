// Stand-in for the Gallero SDK's polygon editing view: an image with a four-cornered polygon over it whose corners the user drags.
package io.gallero.sdk.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ImageView

import kotlin.math.abs
import kotlin.math.hypot
import kotlin.math.max

class EditPolygonImageView(context: Context, attrs: AttributeSet?) : ImageView(context, attrs) {

    /** The corners, clockwise from the top left, in 0..1 of the image's width and height; may be set from any thread. */
    var polygon: List<PointF> = emptyList()
        set(value) {
            field = value.map { PointF(it.x, it.y) }
            postInvalidate()
        }

    /** The lines detected on the image; an edge lying on one is drawn in the colour on line. */
    private var lines: List<Pair<PointF, PointF>> = emptyList()
    private var magnifier: MagnifierView? = null
    private var dragged: Int? = null
    private var edgeColor = Color.WHITE
    private var edgeColorOnLine = Color.WHITE
    private var anchorPointsColor = Color.WHITE
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeWidth = 2f }

    fun setEdgeColor(color: Int) {
        edgeColor = color
    }

    fun setEdgeWidth(width: Int) {
        paint.strokeWidth = width.toFloat()
    }

    fun setEdgeColorOnLine(color: Int) {
        edgeColorOnLine = color
    }

    fun setAnchorPointsColor(color: Int) {
        anchorPointsColor = color
    }

    fun setMagnifier(magnifier: MagnifierView) {
        this.magnifier = magnifier
    }

    /** May be called from any thread. */
    fun setLines(horizontal: List<Pair<PointF, PointF>>, vertical: List<Pair<PointF, PointF>>) {
        lines = horizontal + vertical
        postInvalidate()
    }

    /** Turns the view a quarter, scaled so that its image fits in it turned; its rotation stays within -270 to 270 degrees. */
    fun rotateClockwise() {
        rotation = (rotation + 90) % 360
        fitTurnedImage()
    }

    fun rotateCounterClockwise() {
        rotation = (rotation - 90) % 360
        fitTurnedImage()
    }

    private fun fitTurnedImage() {
        val rect = imageRect()
        val scale = if (rotation.toInt() % 180 == 0 || rect.isEmpty) 1f else minOf(width / rect.height(), height / rect.width())
        scaleX = scale
        scaleY = scale
    }

    /** Where the image shows in the view. */
    private fun imageRect(): RectF {
        val image = drawable ?: return RectF()
        return RectF(0f, 0f, image.intrinsicWidth.toFloat(), image.intrinsicHeight.toFloat()).also {
            imageMatrix.mapRect(it)
            it.offset(paddingLeft.toFloat(), paddingTop.toFloat())
        }
    }

    private fun onScreen(point: PointF, rect: RectF) = PointF(rect.left + point.x * rect.width(), rect.top + point.y * rect.height())

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val corners = polygon.takeIf { it.size == 4 } ?: return
        val rect = imageRect()
        for (index in corners.indices) {
            val (from, to) = corners[index] to corners[(index + 1) % 4]
            paint.color = if (lines.any { it.joins(from, to) }) edgeColorOnLine else edgeColor
            val (start, end) = onScreen(from, rect) to onScreen(to, rect)
            canvas.drawLine(start.x, start.y, end.x, end.y, paint)
        }
        paint.color = anchorPointsColor
        corners.map { onScreen(it, rect) }.forEach { canvas.drawCircle(it.x, it.y, max(ANCHOR_RADIUS, paint.strokeWidth * 3), paint) }
    }

    private fun Pair<PointF, PointF>.joins(from: PointF, to: PointF): Boolean {
        fun PointF.near(other: PointF) = abs(x - other.x) < LINE_TOLERANCE && abs(y - other.y) < LINE_TOLERANCE
        return (first.near(from) && second.near(to)) || (first.near(to) && second.near(from))
    }

    /** Drags the corner touched, within the image, the magnifier showing the image around it. */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val rect = imageRect()
        if (polygon.size != 4 || rect.isEmpty) return false
        val point = PointF(((event.x - rect.left) / rect.width()).coerceIn(0f, 1f), ((event.y - rect.top) / rect.height()).coerceIn(0f, 1f))
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> dragged = polygon.indices
                .map { it to onScreen(polygon[it], rect) }
                .minByOrNull { (_, corner) -> hypot(corner.x - event.x, corner.y - event.y) }
                ?.takeIf { (_, corner) -> hypot(corner.x - event.x, corner.y - event.y) < TOUCH_RADIUS }?.first
            MotionEvent.ACTION_MOVE -> dragged?.let { index -> polygon = polygon.toMutableList().also { it[index] = point } }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> dragged = null
        }
        magnifier?.show(point.takeIf { dragged != null })
        return dragged != null
    }

    private companion object {
        const val ANCHOR_RADIUS = 12f
        const val TOUCH_RADIUS = 64f
        const val LINE_TOLERANCE = 0.01f
    }
}
