// Stand-in for the Gallero SDK's document scanner screen: the camera's pictures become the pages of a new stored document, reviewed before it is returned.
package io.gallero.sdk.ui_v2.document

import android.app.Activity
import android.graphics.Bitmap

import androidx.activity.compose.setContent
import androidx.navigation.NavController

import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.docprocessing.Document
import io.gallero.sdk.docprocessing.Page
import io.gallero.sdk.document.DocumentScanner
import io.gallero.sdk.ui.base.ReadyToUseScreen
import io.gallero.sdk.ui_v2.document.configuration.DocumentScanningFlow
import io.gallero.sdk.ui_v2.document.screen.review.ReviewScreenView
import io.gallero.sdk.ui_v2.document.screen.review.ReviewViewModel

class DocumentScannerActivity : ReadyToUseScreen<DocumentScanningFlow, Document>() {

    private val sdk by lazy { GalleroSDK(this) }

    private var document: Document? = null

    /** A new stored document whose page is the camera's picture. */
    override fun work(): Document? = cameraPicture()?.let { picture ->
        sdk.documentApi.createDocument().also { document = it; addPage(it, picture) }
    }

    /**
     * The review screen shows the document's pages: Add adds the camera's next picture, Submit returns the
     * document, and closing cancels.
     */
    override fun show(result: Document) {
        val viewModel = ReviewViewModel(
            result,
            sdk.fileIOProcessor(),
            onAddPage = { cameraPicture()?.let { addPage(result, it) } },
            onClose = { finishWith(RESULT_CANCELED) },
            onSubmit = { finishWith(RESULT_OK, it) },
        )
        val navController = NavController(this)
        setContent { ReviewScreenView(viewModel = viewModel, navController = navController) }
    }

    /** A cancelled scan deletes its new document. */
    override fun finishWith(resultCode: Int, result: Document?) {
        if (resultCode != RESULT_OK) document?.let { sdk.documentApi.deleteDocument(it.uuid) }
        super.finishWith(resultCode, result)
    }

    private fun addPage(document: Document, picture: Bitmap) = document.addPage(picture).cropToDocument()

    class Result(resultCode: Int, result: Document?) : ReadyToUseScreen.Result<Document>(resultCode, result)

    class ResultContract : Contract<DocumentScanningFlow, Document, Result>(
        DocumentScannerActivity::class.java, ::Result
    )

    companion object {
        /** Closes the open screen, cancelled; the stand-in reads neither argument. */
        @JvmStatic
        fun forceClose(activity: Activity, withResult: Boolean) = close(DocumentScannerActivity::class.java)
    }
}

/**
 * Crops the page to its polygon, or when it has none to the document detected on its original image, whose
 * detection status it then keeps; nothing detected leaves the whole image.
 */
internal fun Page.cropToDocument() {
    if (polygon.isNotEmpty()) return apply(polygon = polygon)
    val detection = DocumentScanner().scanFromBitmap(originalImage ?: return) ?: return
    documentDetectionStatus = detection.status
    apply(polygon = detection.pointsNormalized)
}
