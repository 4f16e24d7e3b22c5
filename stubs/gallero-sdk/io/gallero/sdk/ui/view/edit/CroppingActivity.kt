// Stand-in for the Gallero SDK's legacy cropping screen: a legacy page's document image made anew, cropped to its polygon or to the document detected on it.
package io.gallero.sdk.ui.view.edit

import android.app.Activity

import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.persistence.page.legacy.Page
import io.gallero.sdk.ui.base.ReadyToUseScreen
import io.gallero.sdk.ui.view.edit.configuration.CroppingConfiguration

import java.io.FileNotFoundException

class CroppingActivity : ReadyToUseScreen<CroppingConfiguration, Page>() {

    /** Null (cancelled) when the page storage holds no original image for the page. */
    override fun work(): Page? {
        val page = configuration.page
        val processor = GalleroSDK(this).createPageProcessor()
        return try {
            // Applying the page's own filters makes its document image anew from the original and the polygon.
            if (page.polygon.isEmpty()) processor.detectDocument(page)
            else processor.applyFilter(page, page.parametricFilters)
        } catch (e: FileNotFoundException) {
            null
        }
    }

    class Result(resultCode: Int, result: Page?) : ReadyToUseScreen.Result<Page>(resultCode, result)

    class ResultContract : Contract<CroppingConfiguration, Page, Result>(CroppingActivity::class.java, ::Result)

    companion object {
        /** Closes the open screen, cancelled. */
        @JvmStatic
        fun forceClose(activity: Activity) = close(CroppingActivity::class.java)
    }
}
