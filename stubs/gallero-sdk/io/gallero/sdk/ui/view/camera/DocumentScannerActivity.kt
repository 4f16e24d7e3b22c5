// Stand-in for the Gallero SDK's legacy document scanner screen: the camera's picture becomes a legacy page, cropped to the document on it.
package io.gallero.sdk.ui.view.camera

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap

import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.persistence.page.legacy.Page
import io.gallero.sdk.ui.base.ReadyToUseScreen
import io.gallero.sdk.ui.view.camera.configuration.DocumentScannerConfiguration

class DocumentScannerActivity : ReadyToUseScreen<DocumentScannerConfiguration, DocumentScannerActivity.Scan>() {

    override fun work(): Scan? = cameraPicture()?.let { Scan(listOf(snapPage(it)), configuration.settings) }

    /** The pages taken and the settings the screen ran with (the stand-in's user changes none). */
    class Scan(val pages: List<Page>, val settings: Map<String, Any>)

    class Result(resultCode: Int, scan: Scan?) : ReadyToUseScreen.Result<List<Page>>(resultCode, scan?.pages) {
        val settings: Map<String, Any>? = scan?.settings
    }

    class ResultContract : Contract<DocumentScannerConfiguration, Scan, Result>(
        DocumentScannerActivity::class.java, ::Result
    )

    companion object {
        /** Closes the open screen, cancelled; the stand-in reads neither argument. */
        @JvmStatic
        fun forceClose(activity: Activity, withResult: Boolean) = close(DocumentScannerActivity::class.java)
    }
}

/** The picture stored as a new legacy page, its document image cropped to the document detected on it. */
internal fun Context.snapPage(picture: Bitmap): Page =
    GalleroSDK(this).run { createPageProcessor().detectDocument(Page(createPageFileStorage().add(picture))) }
