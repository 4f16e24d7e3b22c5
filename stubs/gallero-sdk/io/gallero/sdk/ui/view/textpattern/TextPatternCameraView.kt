// Stand-in for the Gallero SDK's legacy text pattern scanner camera view: its top bar, camera area, finder and permission views.
package io.gallero.sdk.ui.view.textpattern

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

class TextPatternCameraView(context: Context) : FrameLayout(context) {

    /** A top bar button: its title, or the icon that replaces it, in the colours of its state. */
    class ToolbarButton(context: Context) : TextView(context) {
        fun setImageDrawableResource(resource: Int) {
            text = null
            setCompoundDrawablesRelativeWithIntrinsicBounds(resource, 0, 0, 0)
        }

        fun setColorFilter(colors: ColorStateList, iconColor: Int = colors.defaultColor) {
            setTextColor(colors)
            compoundDrawableTintList = ColorStateList.valueOf(iconColor)
        }
    }

    /** Where the camera's picture shows; the mock camera has no focus to set. */
    class CameraPreview(context: Context) : ImageView(context) {
        fun setAutoFocusOnTouch(enabled: Boolean) {}
    }

    /** Where the boxes of the words read would show; the stand-in reads no frames as they come, so it draws none. */
    class WordBoxPreview(context: Context) : View(context) {
        fun setColor(color: Int) {}
    }

    /** The overlay around the finder, the middle third of the view's height, and the finder's outline. */
    class FinderOverlay(context: Context) : View(context) {
        private val overlay = Paint().apply { color = Color.argb(128, 0, 0, 0) }
        private val stroke = Paint().apply { style = Paint.Style.STROKE; strokeWidth = 2f; color = Color.WHITE }

        fun setStrokeWidth(width: Int) = invalidate().also { stroke.strokeWidth = width.toFloat() }
        fun setStrokeColor(color: Int) = invalidate().also { stroke.color = color }
        fun setOverlayColor(color: Int) = invalidate().also { overlay.color = color }

        override fun onDraw(canvas: Canvas) {
            val finder = RectF(0f, height / 3f, width.toFloat(), height * 2 / 3f)
            canvas.drawPath(Path().apply {
                fillType = Path.FillType.EVEN_ODD
                addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
                addRect(finder, Path.Direction.CW)
            }, overlay)
            canvas.drawRect(finder, stroke)
        }
    }

    class Binding(context: Context) {
        val cameraTopToolbar = LinearLayout(context)
        val cancelView = ToolbarButton(context)
        val flashIcon = ToolbarButton(context)
        val galleroCameraView = CameraPreview(context)
        val finderOverlay = FinderOverlay(context)
        val wordboxPreview = WordBoxPreview(context)
    }

    /** What shows while the camera may not be used. */
    class PermissionBinding(context: Context) {
        val cameraPermissionView = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val cameraPermissionIcon = ImageView(context)
        val cameraPermissionDescription = TextView(context)
        val enableCameraBtn = Button(context)
    }

    class DescriptionBinding(context: Context) {
        val finderDescription = TextView(context)
    }

    val binding = Binding(context)
    val permissionBinding = PermissionBinding(context)
    val descriptionBinding = DescriptionBinding(context)

    init {
        with(binding) {
            listOf(galleroCameraView, wordboxPreview, finderOverlay).forEach { addView(it) }
            cameraTopToolbar.addView(cancelView)
            cameraTopToolbar.addView(flashIcon)
            addView(cameraTopToolbar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
        addView(descriptionBinding.finderDescription)
        with(permissionBinding) {
            listOf(cameraPermissionIcon, cameraPermissionDescription, enableCameraBtn).forEach { cameraPermissionView.addView(it) }
            cameraPermissionView.visibility = GONE
            addView(cameraPermissionView)
        }
    }

    fun setCameraPreviewMode(scaleType: ImageView.ScaleType) {
        binding.galleroCameraView.scaleType = scaleType
    }

    /** Locks the activity showing the view in [orientation] (an ActivityInfo screen orientation). */
    fun setCameraOrientationMode(orientation: Int) {
        (context as? Activity)?.requestedOrientation = orientation
    }

    /** The camera stand-in serves its pictures, whatever the lens facing. */
    fun setCameraModule(lensFacing: Int) {}
}
