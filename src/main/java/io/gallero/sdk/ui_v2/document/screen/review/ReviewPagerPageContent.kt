package io.gallero.sdk.ui_v2.document.screen.review

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import io.gallero.sdk.docprocessing.Page
import io.gallero.sdk.persistence.fileio.FileIOProcessor

import kotlinx.coroutines.flow.SharedFlow

private class ReviewPagerPageContent(
    private val pages: List<Page>,
    private val pagerState: PagerState,
    private val rotatePage: SharedFlow<Unit>,
    private val onUiAction: (ReviewUiAction) -> Unit,
    private val fileIOProcessor: () -> FileIOProcessor
) : @Composable (PagerScope, Int) -> Unit {
    /**
     * Adapts ReviewPagerPage to the pager's page lambda. The PagerScope is unused, and
     * each page fills the pager. The FileIOProcessor is passed on as a provider.
     */
    @Composable
    override fun invoke(scope: PagerScope, page: Int) =
        ReviewPagerPage(
            Modifier.fillMaxSize(),
            page,
            pages,
            pagerState,
            rotatePage,
            onUiAction,
            fileIOProcessor
        )
}
