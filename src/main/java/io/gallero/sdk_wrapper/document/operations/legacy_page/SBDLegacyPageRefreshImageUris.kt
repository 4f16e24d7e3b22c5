package io.gallero.sdk_wrapper.document.operations.legacy_page

import io.gallero.sdk.persistence.page.legacy.Page

/**
 * The pages whose image URIs are asked for; the default gives Kotlin a no-argument constructor.
 */
internal data class SBDLegacyPageRefreshImageUrisArguments(
    val pages: List<Page> = emptyList()
)

/**
 * The same pages; serialising them writes their current image URIs.
 */
internal data class SBDLegacyPageRefreshImageUrisResult(
    val pages: List<Page>
)
