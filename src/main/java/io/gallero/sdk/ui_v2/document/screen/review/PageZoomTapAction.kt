/*
 * Turns a tap at any offset into a PageZoomClick action; the offset itself is ignored.
 */
package io.gallero.sdk.ui_v2.document.screen.review

import androidx.compose.ui.geometry.Offset

internal class PageZoomTapAction(
    private val onUiAction: (ReviewUiAction) -> Unit
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        onUiAction(ReviewUiAction.PageZoomClick)
    }
}
