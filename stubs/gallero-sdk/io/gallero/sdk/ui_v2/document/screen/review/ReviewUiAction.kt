// Stand-in for the Gallero SDK's review screen input: what the user did on the screen, for ReviewViewModel.
package io.gallero.sdk.ui_v2.document.screen.review

sealed interface ReviewUiAction {
    data object GoNextPage : ReviewUiAction
    data object GoPreviousPage : ReviewUiAction
    data object NextPageClick : ReviewUiAction
    data object PreviousPageClick : ReviewUiAction
    data class CurrentPageChanged(val index: Int) : ReviewUiAction
    data object PageClick : ReviewUiAction
    data object PageZoomClick : ReviewUiAction
    data object ZoomedPageClose : ReviewUiAction
    data object GoBack : ReviewUiAction
    data object CloseClick : ReviewUiAction
    data object AddClick : ReviewUiAction
    data object RotateClick : ReviewUiAction
    data object DeleteClick : ReviewUiAction
    data object DeleteAllClick : ReviewUiAction
    data object SubmitClick : ReviewUiAction
}
