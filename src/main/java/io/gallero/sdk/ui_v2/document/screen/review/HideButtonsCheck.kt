package io.gallero.sdk.ui_v2.document.screen.review

import androidx.compose.foundation.pager.PagerState

import kotlin.math.absoluteValue

// True while the pager is (nearly) settled on a page.
private class HideButtonsCheck(private val pagerState: PagerState) : () -> Boolean {
    /**
     * For example, an offset of 0.03 gives true, while 0.05 or -0.2 gives false.
     */
    override fun invoke() = pagerState.currentPageOffsetFraction.absoluteValue < 0.05f
}
