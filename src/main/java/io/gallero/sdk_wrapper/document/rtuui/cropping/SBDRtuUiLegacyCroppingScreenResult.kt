package io.gallero.sdk_wrapper.document.rtuui.cropping

import io.gallero.sdk.persistence.page.legacy.Page

/**
 * Wraps the cropped legacy page for the result sent to the host application.
 */
class SBDRtuUiLegacyCroppingScreenResult(
    val page: Page
)
