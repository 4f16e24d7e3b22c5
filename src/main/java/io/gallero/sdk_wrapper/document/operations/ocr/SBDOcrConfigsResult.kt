package io.gallero.sdk_wrapper.document.operations.ocr

import io.gallero.sdk.entity.Language

/**
 * The folder of the OCR language data, as a file URI, and the languages whose data is there.
 */
data class SBDOcrConfigsResult(
    val tessDataUri: String,
    val installedLanguages: List<Language>,
)
