/*
 * Maps a page index to that page's uuid; an index outside the list throws.
 */
package io.gallero.sdk.ui_v2.document.screen.review

import io.gallero.sdk.docprocessing.Page

private class PageUuidLookup(
    private val pages: List<Page>
) : (Int) -> Any? {
    override fun invoke(index: Int) = pages[index].uuid
}
