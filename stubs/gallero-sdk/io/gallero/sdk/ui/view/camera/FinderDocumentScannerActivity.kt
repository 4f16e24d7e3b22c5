// Stand-in for the Gallero SDK's legacy finder document scanner screen: the camera's picture becomes one legacy page, cropped to the document on it.
package io.gallero.sdk.ui.view.camera

import android.app.Activity

import io.gallero.sdk.persistence.page.legacy.Page
import io.gallero.sdk.ui.base.ReadyToUseScreen
import io.gallero.sdk.ui.view.camera.configuration.FinderDocumentScannerConfiguration

class FinderDocumentScannerActivity : ReadyToUseScreen<FinderDocumentScannerConfiguration, Page>() {

    override fun work(): Page? = cameraPicture()?.let { snapPage(it) }

    class Result(resultCode: Int, result: Page?) : ReadyToUseScreen.Result<Page>(resultCode, result)

    class ResultContract : Contract<FinderDocumentScannerConfiguration, Page, Result>(
        FinderDocumentScannerActivity::class.java, ::Result
    )

    companion object {
        /** Closes the open screen, cancelled; the stand-in reads neither argument. */
        @JvmStatic
        fun forceClose(activity: Activity, withResult: Boolean) = close(FinderDocumentScannerActivity::class.java)
    }
}
