// Stand-in for the Gallero SDK's barcode scanner: hands the image on to ZXing, for the formats ZXing reads.
package io.gallero.sdk.barcode

import android.graphics.Bitmap
import android.graphics.RectF

import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.ResultPoint
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.multi.GenericMultipleBarcodeReader

class BarcodeScanner internal constructor() {

    /**
     * Finds the barcodes of the configured formats on the bitmap, no configuration meaning every
     * format, and keeps those whose text matches their configuration's regexFilter. The formats
     * ZXing does not read (Code 11, MSI Plessey, the postal four-state codes...) are never found.
     */
    fun scanFromBitmap(
        bitmap: Bitmap,
        formatConfigurations: List<BarcodeFormatConfigurationBase>,
    ): BarcodeScannerResult {
        val configurations = formatConfigurations.ifEmpty { listOf(BarcodeFormatCommonConfiguration()) }
        val formats = configurations.flatMap { it.zxingFormats() }.toSet()
        // ZXing takes an empty format list as every format, so nothing readable means no scan.
        if (formats.isEmpty()) return BarcodeScannerResult(emptyList())
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val image = BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))
        val hints = mapOf(DecodeHintType.POSSIBLE_FORMATS to formats, DecodeHintType.TRY_HARDER to true)
        val results = try {
            GenericMultipleBarcodeReader(MultiFormatReader()).decodeMultiple(image, hints)
        } catch (e: NotFoundException) {
            emptyArray()
        }
        return BarcodeScannerResult(results.filter { result ->
            val regexFilter = configurations.first { result.barcodeFormat in it.zxingFormats() }.regexFilter
            regexFilter.isEmpty() || Regex(regexFilter).containsMatchIn(result.text)
        }.map { BarcodeItem(it.text, it.barcodeFormat.name, bounds(it.resultPoints, bitmap.width, bitmap.height)) })
    }

    /** The rectangle around ZXing's points of the barcode (its finder patterns, or the ends of a 1D code's row), widened by a sixth of its longer side. */
    private fun bounds(points: Array<ResultPoint?>?, width: Int, height: Int): RectF {
        val found = points.orEmpty().filterNotNull().ifEmpty { return RectF() }
        val rect = RectF(found.minOf { it.x }, found.minOf { it.y }, found.maxOf { it.x }, found.maxOf { it.y })
        val margin = maxOf(rect.width(), rect.height()) / 6
        rect.inset(-margin, -margin)
        return RectF(rect.left / width, rect.top / height, rect.right / width, rect.bottom / height)
    }

    private fun BarcodeFormatConfigurationBase.zxingFormats(): Set<BarcodeFormat> = when (this) {
        is BarcodeFormatCodabarConfiguration -> setOf(BarcodeFormat.CODABAR)
        is BarcodeFormatCode39Configuration -> setOf(BarcodeFormat.CODE_39)
        is BarcodeFormatCode93Configuration -> setOf(BarcodeFormat.CODE_93)
        is BarcodeFormatCode128Configuration -> setOf(BarcodeFormat.CODE_128)
        is BarcodeFormatDataBarConfiguration -> setOf(BarcodeFormat.RSS_14)
        is BarcodeFormatDataBarExpandedConfiguration -> setOf(BarcodeFormat.RSS_EXPANDED)
        is BarcodeFormatItfConfiguration -> setOf(BarcodeFormat.ITF)
        is BarcodeFormatUpcEanConfiguration -> UPC_EAN
        is BarcodeFormatAztecConfiguration -> setOf(BarcodeFormat.AZTEC)
        is BarcodeFormatQrCodeConfiguration -> setOf(BarcodeFormat.QR_CODE)
        is BarcodeFormatPdf417Configuration -> setOf(BarcodeFormat.PDF_417)
        is BarcodeFormatDataMatrixConfiguration -> setOf(BarcodeFormat.DATA_MATRIX)
        is BarcodeFormatMaxiCodeConfiguration -> setOf(BarcodeFormat.MAXICODE)
        is BarcodeFormatCommonOneDConfiguration -> ONE_D
        is BarcodeFormatCommonTwoDConfiguration -> TWO_D
        is BarcodeFormatCommonConfiguration -> ONE_D + TWO_D
        else -> emptySet()
    }

    private companion object {
        val UPC_EAN = setOf(BarcodeFormat.EAN_8, BarcodeFormat.EAN_13, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E)
        val ONE_D = UPC_EAN + setOf(
            BarcodeFormat.CODABAR, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODE_128,
            BarcodeFormat.RSS_14, BarcodeFormat.RSS_EXPANDED, BarcodeFormat.ITF,
        )
        val TWO_D = setOf(
            BarcodeFormat.AZTEC, BarcodeFormat.QR_CODE, BarcodeFormat.PDF_417, BarcodeFormat.DATA_MATRIX,
            BarcodeFormat.MAXICODE,
        )
    }
}
