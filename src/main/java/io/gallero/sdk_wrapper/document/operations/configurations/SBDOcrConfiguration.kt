package io.gallero.sdk_wrapper.document.operations.configurations

import io.gallero.sdk.entity.Language
import io.gallero.sdk.ocr.OcrEngine
import io.gallero.sdk_wrapper.exceptions.SBExceptions

/**
 * This class is used to configure the process of recognizing OCR.
 *
 * @property engineMode Specifies which ocr engine will be used
 * @property languages Specifies which languages are being passed to the Tesseract.
 * ##### Important: You have to provide languages, if you are using the Tesseract!
 */
data class SBDOcrConfiguration(
  val engineMode: OcrEngine.EngineMode = OcrEngine.EngineMode.GALLERO_OCR,
  val languages: List<Language> = listOf(),
) {

  /**
   * @throws SBExceptions.SBWrapperBaseRuntimeException In case the [engineMode] parameter is set to: OcrEngine.EngineMode.TESSERACT, and yet the [languages] parameter is empty or contains null entries.
   */
  fun invalidLanguageList(): Boolean {
    // Only TESSERACT requires languages; other engines accept an empty list.
    if (engineMode == OcrEngine.EngineMode.TESSERACT) {
      // Null entries can still arrive from Java callers despite the non-null element type.
      if (languages.isNullOrEmpty() || languages.count { item -> item == null } > 0) {
        throw SBExceptions.SBWrapperBaseRuntimeException("Languages have to be defined and not empty when using TESSERACT engineMode")
      }
    }
    // Invalid input throws instead, so this only returns false.
    return false
  }
}
