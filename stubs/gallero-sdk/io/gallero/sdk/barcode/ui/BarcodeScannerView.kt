// Stand-in for the Gallero SDK's barcode scanner view: the mock camera's preview, the barcodes found on each frame with an overlay over each, and the barcode tapped.
package io.gallero.sdk.barcode.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.MotionEvent

import io.gallero.sdk.barcode.BarcodeItem
import io.gallero.sdk.barcode.BarcodeScanner
import io.gallero.sdk.barcode.BarcodeScannerConfiguration
import io.gallero.sdk.barcode.BarcodeScannerResult
import io.gallero.sdk.camera.CameraPreviewView

class BarcodeScannerView(context: Context) : CameraPreviewView(context) {

    val scannerConfiguration = BarcodeScannerConfiguration()

    var isScanningEnabled: Boolean = true

    var isOverlayEnabled: Boolean = false

    var overlayTextFormat: BarcodeOverlayTextFormat = BarcodeOverlayTextFormat.CODE_AND_TYPE

    /** Sets up each barcode's overlay, which starts with the text of [overlayTextFormat], before it is drawn. */
    var overlayBinder: (BarcodeItem, BarcodeItemOverlay) -> Unit = { _, _ -> }

    /** Hears each frame's barcodes, when there are any. */
    var onBarcodesFound: (BarcodeScannerResult) -> Unit = {}

    /** Hears the barcode whose overlay is tapped. */
    var onBarcodeSelected: (BarcodeItem) -> Unit = {}

    private val scanner = BarcodeScanner()
    private var barcodes: List<BarcodeItem> = emptyList()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 36f }

    override fun onFrame(frame: Bitmap) {
        if (!isScanningEnabled) return
        val result = scanner.scanFromBitmap(frame, scannerConfiguration.barcodeFormatConfigurations)
        barcodes = result.barcodes
        if (barcodes.isNotEmpty()) onBarcodesFound(result)
    }

    override fun drawOverlay(canvas: Canvas) {
        if (!isOverlayEnabled) return
        for (item in barcodes) {
            val overlay = BarcodeItemOverlay(overlayTextFormat.text(item)).also { overlayBinder(item, it) }
            val rect = onScreen(item)
            paint.style = Paint.Style.FILL
            paint.color = overlay.fillColor
            canvas.drawRect(rect, paint)
            paint.style = Paint.Style.STROKE
            paint.color = overlay.strokeColor
            canvas.drawRect(rect, paint)
            val text = overlay.text ?: continue
            // The text in its container, under the barcode.
            paint.style = Paint.Style.FILL
            paint.color = overlay.textContainerColor
            canvas.drawRect(rect.left, rect.bottom, rect.left + paint.measureText(text) + 16, rect.bottom + paint.textSize + 16, paint)
            paint.color = overlay.textColor
            canvas.drawText(text, rect.left + 8, rect.bottom + paint.textSize + 4, paint)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            barcodes.firstOrNull { onScreen(it).contains(event.x, event.y) }?.let(onBarcodeSelected)
        }
        return true
    }

    private fun onScreen(item: BarcodeItem): RectF = frameRect().let { frame ->
        RectF(
            frame.left + item.bounds.left * frame.width(), frame.top + item.bounds.top * frame.height(),
            frame.left + item.bounds.right * frame.width(), frame.top + item.bounds.bottom * frame.height(),
        )
    }
}
