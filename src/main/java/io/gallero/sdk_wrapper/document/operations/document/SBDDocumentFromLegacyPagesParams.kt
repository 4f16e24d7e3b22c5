package io.gallero.sdk_wrapper.document.operations.document

import io.gallero.sdk.persistence.page.legacy.Page

/**
 * All fields have defaults, so Kotlin also generates a no-argument constructor. A size limit of 0
 * sets none.
 */
internal data class SBDDocumentFromLegacyPagesParams(
    val pages: List<Page> = emptyList(),
    val documentImageSizeLimit: Int = 0
)
