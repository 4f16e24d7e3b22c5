// Stand-in for the Gallero SDK's legacy cropping screen configuration: the page to crop; the stand-in reads none of the settings.
package io.gallero.sdk.ui.view.edit.configuration

import io.gallero.sdk.persistence.page.legacy.Page

class CroppingConfiguration(val page: Page) {
    companion object {
        @JvmStatic
        fun fromJson(page: Page, json: String) = CroppingConfiguration(page)
    }
}
