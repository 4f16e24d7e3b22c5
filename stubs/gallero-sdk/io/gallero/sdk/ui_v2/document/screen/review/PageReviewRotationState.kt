// Stand-in for the Gallero SDK's turn of a page's view on the review screen, following the page's rotation.
package io.gallero.sdk.ui_v2.document.screen.review

import androidx.compose.animation.core.Animatable
import androidx.compose.ui.layout.LayoutCoordinates

import io.gallero.sdk.docprocessing.Page
import io.gallero.sdk.persistence.fileio.FileIOProcessor

import kotlinx.coroutines.CoroutineScope

/**
 * The view's rotation in degrees and its scale. The page's document preview already carries the page's rotation (the
 * SDK makes it anew on every turn), so the view itself stays upright at full scale.
 */
@Suppress("UNUSED_PARAMETER")
internal class PageReviewRotationState(
    scope: CoroutineScope,
    pagerIndex: Int = 0,
    page: Page,
    fileIOProcessor: FileIOProcessor,
) {
    val rotation = Animatable(0f)
    val scale = Animatable(1f)

    /** Settles the view upright after a turn of the page. */
    suspend fun rotate() {
        rotation.snapTo(0f)
        scale.snapTo(1f)
    }

    @Suppress("RedundantSuspendModifier")
    suspend fun updateLayout(coordinates: LayoutCoordinates) {}
}
