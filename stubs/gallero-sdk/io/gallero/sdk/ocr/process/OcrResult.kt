// Stand-in for the Gallero SDK's OCR result: the pages recognized, and their text together.
package io.gallero.sdk.ocr.process

import io.gallero.sdk.ocr.model.Page

class OcrResult internal constructor(val recognizedText: String, val ocrPages: List<Page>)
