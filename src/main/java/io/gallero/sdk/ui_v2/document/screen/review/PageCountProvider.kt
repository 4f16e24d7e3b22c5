/*
 * Returns the page list's size each time it is invoked, serving as a count provider.
 */
package io.gallero.sdk.ui_v2.document.screen.review

import io.gallero.sdk.docprocessing.Page

private class PageCountProvider(
    private val pages: List<Page>
) : () -> Int {
    override fun invoke() = pages.size
}
