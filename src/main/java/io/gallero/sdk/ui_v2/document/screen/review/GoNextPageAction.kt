/*
 * Wraps ReviewUiAction.GoNextPage in a no-argument callback that forwards it to the handler.
 */
package io.gallero.sdk.ui_v2.document.screen.review

private class GoNextPageAction(private val onUiAction: (ReviewUiAction) -> Unit) : () -> Unit {
    override fun invoke() {
        onUiAction(ReviewUiAction.GoNextPage)
    }
}
