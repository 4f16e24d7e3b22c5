/*
 * Turns one native OCR page into a wrapper page that keeps the page text plus three flat lists of
 * paragraph, line and word entries. Each entry copies the text, widens the confidence to Double
 * and converts the region to a bounding box.
 */
package io.gallero.sdk_wrapper.document.operations.ocr

import io.gallero.sdk.ocr.model.Page

data class SBDWrapperOcrPage(
    val text: String,
    val paragraphs: MutableList<SBDWrapperOcrResultBlock> = mutableListOf(),
    val lines: MutableList<SBDWrapperOcrResultBlock> = mutableListOf(),
    val words: MutableList<SBDWrapperOcrResultBlock> = mutableListOf()
) {
    companion object {
        internal fun fromNativeOcrPage(nativeResult: Page): SBDWrapperOcrPage {
            return SBDWrapperOcrPage(
                text = nativeResult.text
            ).also { page ->
                nativeResult.blocks.forEach { block ->
                    block.lines.forEach { line ->
                        page.words.addAll(line.words.map { word ->
                            SBDWrapperOcrResultBlock(
                                word.text,
                                word.confidence.toDouble(),
                                SBDWrapperOcrBoundingBox.fromRoi(word.roi)
                            )
                        })
                        page.lines.add(
                            SBDWrapperOcrResultBlock(
                                line.text,
                                line.confidence.toDouble(),
                                SBDWrapperOcrBoundingBox.fromRoi(line.roi)
                            )
                        )
                    }
                    page.paragraphs.add(
                        SBDWrapperOcrResultBlock(
                            block.text,
                            block.confidence.toDouble(),
                            SBDWrapperOcrBoundingBox.fromRoi(block.roi)
                        )
                    )
                }
            }
        }
    }
}
