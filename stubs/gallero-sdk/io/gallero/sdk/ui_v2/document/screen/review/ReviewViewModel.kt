// Stand-in for the Gallero SDK's review screen model: a document's pages as state, changed by the screen's actions.
package io.gallero.sdk.ui_v2.document.screen.review

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue

import io.gallero.sdk.docprocessing.Document
import io.gallero.sdk.core.ImageRotation
import io.gallero.sdk.docprocessing.Page
import io.gallero.sdk.persistence.fileio.FileIOProcessor
import io.gallero.sdk.ui_v2.common.GalleroColor
import io.gallero.sdk.ui_v2.document.configuration.ReviewScreenConfiguration
import io.gallero.sdk.ui_v2.document.screen.ProgressType

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Reviews the pages of document: turns and removes them as the user asks, and hands the document to
 * onSubmit, or calls onAddPage (which adds to document) or onClose. pagesLimit caps the pages that can be
 * added; 0 sets no cap.
 */
class ReviewViewModel(
    val document: Document,
    val fileIOProcessor: FileIOProcessor,
    val config: ReviewScreenConfiguration = ReviewScreenConfiguration(),
    val pagesLimit: Int = 0,
    val topBarBackground: GalleroColor = GalleroColor("#303030"),
    val bottomBarBackground: GalleroColor = GalleroColor("#303030"),
    private val onAddPage: () -> Unit = {},
    private val onClose: () -> Unit = {},
    private val onSubmit: (Document) -> Unit = {},
) {
    private val mutablePages = MutableStateFlow(document.pages)
    private val mutableCurrentPageIndex = MutableStateFlow(0)
    private val mutableZoomedPage = MutableStateFlow<Page?>(null)
    private val mutablePagerVisible = MutableStateFlow(true)
    private val mutableMoreButtonVisible = MutableStateFlow(mutablePages.value.isNotEmpty())
    private val mutableProgressShowing = MutableStateFlow<ProgressType?>(null)
    private val mutableRotatePageOnView = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    val pages: StateFlow<List<Page>> = mutablePages
    val currentPageIndex: StateFlow<Int> = mutableCurrentPageIndex
    val zoomedPage: StateFlow<Page?> = mutableZoomedPage
    val pagerVisible: StateFlow<Boolean> = mutablePagerVisible
    val moreButtonVisible: StateFlow<Boolean> = mutableMoreButtonVisible
    val progressShowing: StateFlow<ProgressType?> = mutableProgressShowing

    /** Emits when the shown pages should turn to their pages' rotation. */
    val rotatePageOnView: SharedFlow<Unit> = mutableRotatePageOnView

    /** Compose state, so that what shows it follows it. */
    var pagesCount by mutableIntStateOf(document.pages.size)
        private set

    private val currentPage: Page?
        get() = pages.value.getOrNull(currentPageIndex.value)

    /** Input is ignored once the document is submitted. */
    fun onUiAction(action: ReviewUiAction) {
        if (progressShowing.value != null) return
        when (action) {
            ReviewUiAction.GoNextPage, ReviewUiAction.NextPageClick -> showPage(currentPageIndex.value + 1)
            ReviewUiAction.GoPreviousPage, ReviewUiAction.PreviousPageClick -> showPage(currentPageIndex.value - 1)
            is ReviewUiAction.CurrentPageChanged -> showPage(action.index)
            ReviewUiAction.PageClick, ReviewUiAction.PageZoomClick -> zoom(currentPage)
            ReviewUiAction.ZoomedPageClose -> zoom(null)
            ReviewUiAction.GoBack -> if (zoomedPage.value != null) zoom(null) else onClose()
            ReviewUiAction.CloseClick -> onClose()
            ReviewUiAction.AddClick -> if (pagesLimit == 0 || pagesCount < pagesLimit) {
                onAddPage()
                showDocumentPages()
            }
            ReviewUiAction.RotateClick -> currentPage?.let { page ->
                // ImageRotation lists the quarter turns clockwise from NONE.
                page.apply(rotation = ImageRotation.entries[(page.rotation.ordinal + 1) % ImageRotation.entries.size])
                mutableRotatePageOnView.tryEmit(Unit)
            }
            ReviewUiAction.DeleteClick -> currentPage?.let { remove(listOf(it)) }
            ReviewUiAction.DeleteAllClick -> remove(pages.value)
            ReviewUiAction.SubmitClick -> {
                mutableProgressShowing.value = ProgressType.Submitting
                onSubmit(document)
            }
        }
    }

    private fun showPage(index: Int) {
        if (index in pages.value.indices) mutableCurrentPageIndex.value = index
    }

    private fun zoom(page: Page?) {
        mutableZoomedPage.value = page
        mutablePagerVisible.value = page == null
    }

    private fun remove(removed: List<Page>) {
        removed.forEach { document.removePage(it.uuid) }
        showDocumentPages()
        mutableCurrentPageIndex.value = currentPageIndex.value.coerceAtMost(pagesCount - 1).coerceAtLeast(0)
    }

    private fun showDocumentPages() {
        mutablePages.value = document.pages
        pagesCount = pages.value.size
        mutableMoreButtonVisible.value = pagesCount > 0
    }
}
