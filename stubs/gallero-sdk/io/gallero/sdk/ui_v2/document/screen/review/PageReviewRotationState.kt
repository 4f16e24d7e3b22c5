// Stand-in for the Gallero SDK's turn of a page's view on the review screen, following the page's rotation.
package io.gallero.sdk.ui_v2.document.screen.review

import androidx.compose.animation.core.Animatable
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.IntSize

import io.gallero.sdk.docprocessing.Page
import io.gallero.sdk.persistence.fileio.FileIOProcessor

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The view's rotation in degrees and its scale. The page and the layout decide both; the pager
 * index and the file reader are not needed for that.
 */
@Suppress("UNUSED_PARAMETER")
internal class PageReviewRotationState(
    private val scope: CoroutineScope,
    pagerIndex: Int = 0,
    private val page: Page,
    fileIOProcessor: FileIOProcessor,
) {
    val rotation = Animatable(page.rotation.toFloat())
    val scale = Animatable(1f)
    private var size = IntSize.Zero

    /** Turns the view clockwise to the page's rotation, shrinking it to fit while it lies on its side. */
    suspend fun rotate() {
        val target = rotation.targetValue + Math.floorMod(page.rotation - rotation.targetValue.toInt(), 360)
        if (target == rotation.targetValue) return
        scope.launch { scale.animateTo(fitScale(target)) }
        rotation.animateTo(target)
    }

    suspend fun updateLayout(coordinates: LayoutCoordinates) {
        if (coordinates.size == size) return
        size = coordinates.size
        scale.snapTo(fitScale(rotation.targetValue))
    }

    /** On its side the view shrinks by its short side over its long side, so a picture that fitted still fits. */
    private fun fitScale(degrees: Float): Float =
        if (degrees.toInt() % 180 == 0 || size.width == 0 || size.height == 0) 1f
        else minOf(size.width, size.height).toFloat() / maxOf(size.width, size.height)
}
