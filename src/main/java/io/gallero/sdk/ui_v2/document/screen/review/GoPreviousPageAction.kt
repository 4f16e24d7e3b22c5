/*
 * Wraps ReviewUiAction.GoPreviousPage in a no-argument callback that forwards it to the given
 * handler.
 */
package io.gallero.sdk.ui_v2.document.screen.review

private class GoPreviousPageAction(private val onUiAction: (ReviewUiAction) -> Unit) : () -> Unit {
    override fun invoke() {
        onUiAction(ReviewUiAction.GoPreviousPage)
    }
}
