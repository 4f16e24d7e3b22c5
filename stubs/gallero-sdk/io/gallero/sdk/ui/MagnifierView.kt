// Stand-in for the Gallero SDK's magnifier: an enlarged view of the image around the corner being dragged in a polygon editing view.
package io.gallero.sdk.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.View

import kotlin.math.max
import kotlin.math.min

/** Draws in its top left corner, and only while a corner is dragged. */
class MagnifierView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private var source: EditPolygonImageView? = null
    private var point: PointF? = null
    private val paint = Paint(Paint.FILTER_BITMAP_FLAG).apply { color = Color.WHITE; strokeWidth = 2f }

    fun setupMagnifier(view: EditPolygonImageView) {
        source = view
        show(null)
    }

    /** Shows the image around [point], in 0..1 of the image's width and height; nothing for null. */
    internal fun show(point: PointF?) {
        this.point = point
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val image = (source?.drawable as? BitmapDrawable)?.bitmap ?: return
        val point = point ?: return
        val (x, y) = (point.x * image.width).toInt() to (point.y * image.height).toInt()
        // A tenth of the image's shorter side each way around the point.
        val reach = max(1, min(image.width, image.height) / 10)
        val bounds = RectF(0f, 0f, SIZE, SIZE)
        paint.style = Paint.Style.FILL
        canvas.drawBitmap(image, Rect(x - reach, y - reach, x + reach, y + reach), bounds, paint)
        paint.style = Paint.Style.STROKE
        canvas.drawRect(bounds, paint)
    }

    private companion object {
        const val SIZE = 240f
    }
}
