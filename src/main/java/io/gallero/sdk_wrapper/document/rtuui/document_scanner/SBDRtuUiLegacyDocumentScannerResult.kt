/*
 * Wraps legacy pages in one object so both legacy scanners serialize alike.
 */
package io.gallero.sdk_wrapper.document.rtuui.document_scanner

import io.gallero.sdk.persistence.page.legacy.Page

data class SBDRtuUiLegacyDocumentScannerResult (val pages: List<Page>)
