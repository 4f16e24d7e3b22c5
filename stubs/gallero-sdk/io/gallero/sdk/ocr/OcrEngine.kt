// Stand-in for the Gallero SDK's OCR engine: an empty shell so far; the OCR issue completes it.
package io.gallero.sdk.ocr

class OcrEngine internal constructor()
