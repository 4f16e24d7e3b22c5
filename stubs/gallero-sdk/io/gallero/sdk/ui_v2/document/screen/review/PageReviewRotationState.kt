// Stand-in for the Gallero SDK's turn of a page's view on the review screen, following the page's rotation.
package io.gallero.sdk.ui_v2.document.screen.review

import android.graphics.BitmapFactory

import androidx.compose.animation.core.Animatable
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.IntSize

import io.gallero.sdk.docprocessing.Page
import io.gallero.sdk.persistence.fileio.FileIOProcessor

import kotlinx.coroutines.CoroutineScope

/**
 * The view's rotation in degrees and its scale. The view keeps the document preview it loaded when it was made, so it
 * turns by the quarters the page has turned since, scaled so that the turned image fits where the upright one did.
 */
@Suppress("UNUSED_PARAMETER")
internal class PageReviewRotationState(
    scope: CoroutineScope,
    pagerIndex: Int = 0,
    private val page: Page,
    private val fileIOProcessor: FileIOProcessor,
) {
    val rotation = Animatable(0f)
    val scale = Animatable(1f)

    private val loadedRotation = page.rotation
    private var size = IntSize.Zero

    /** Turns the view to the page's rotation. */
    suspend fun rotate() {
        val quarters = (page.rotation.ordinal - loadedRotation.ordinal + 4) % 4
        rotation.snapTo(quarters * 90f)
        scale.snapTo(if (quarters % 2 == 0) 1f else turnedScale())
    }

    suspend fun updateLayout(coordinates: LayoutCoordinates) {
        if (coordinates.size == size) return
        size = coordinates.size
        rotate()
    }

    /** How much the image, fitted into the view upright, is scaled so that it fits turned a quarter. */
    private fun turnedScale(): Float {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        fileIOProcessor.readImage(page.documentPreviewFileUri, bounds)
        if (size == IntSize.Zero || bounds.outWidth <= 0) return 1f
        // The preview is the turned image; the view shows it with width and height swapped.
        fun fit(width: Int, height: Int) = minOf(size.width.toFloat() / width, size.height.toFloat() / height)
        return fit(bounds.outWidth, bounds.outHeight) / fit(bounds.outHeight, bounds.outWidth)
    }
}
