/*
 * Holds one recognized text unit with its confidence and bounding box.
 */
package io.gallero.sdk_wrapper.document.operations.ocr

data class SBDWrapperOcrResultBlock(
    val text: String,
    val confidence: Double,
    val boundingBox: SBDWrapperOcrBoundingBox
) {
}
