/*
 * Wraps a native OCR result as the recognized text of the whole run plus one converted page per
 * native page, in the same order.
 */
package io.gallero.sdk_wrapper.document.operations.ocr

import io.gallero.sdk.ocr.process.OcrResult

data class SBDWrapperOcrResult(
    val plainText: String,
    val pages: List<SBDWrapperOcrPage>
) {
    companion object {
        fun fromNativeOcrResult(nativeResult: OcrResult): SBDWrapperOcrResult {
            return SBDWrapperOcrResult(nativeResult.recognizedText,
                nativeResult.ocrPages.map { SBDWrapperOcrPage.fromNativeOcrPage(it) }
            )
        }
    }
}
