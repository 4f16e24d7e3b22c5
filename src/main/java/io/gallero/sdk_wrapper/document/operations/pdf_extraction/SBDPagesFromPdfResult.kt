/*
 * Wraps the extracted legacy pages so gson serializes them as one object with a pages list.
 */
package io.gallero.sdk_wrapper.document.operations.pdf_extraction

import io.gallero.sdk.persistence.page.legacy.Page

data class SBDPagesFromPdfResult(val pages: List<Page>)
