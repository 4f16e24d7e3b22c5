// Stand-in for ML Kit's TextRecognition: ML Kit's recognizer never completes on a JVM, so the client hands each
// image on to Tesseract (tess4j over Debian's libtesseract), with the language data the Gallero SDK stand-in's blob manager finds.
package com.google.mlkit.vision.text

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.latin.TextRecognizerOptions
import io.gallero.sdk.blob.BlobManager
import net.sourceforge.tess4j.Tesseract

object TextRecognition {
  @JvmStatic
  fun getClient(options: TextRecognizerOptions): TextRecognizer = object : TextRecognizer {
    private val tesseract = Tesseract().apply {
      setDatapath(BlobManager.installedLanguageData("${options.language}.traineddata")?.parent ?: "tessdata")
      setLanguage(options.language)
    }

    // OCR runs on the calling thread and returns an already finished Task; ML Kit's completes
    // asynchronously.
    override fun process(image: InputImage): Task<Text> =
      try {
        Tasks.forResult(Text(tesseract.doOCR(image.bufferedImage)))
      } catch (error: Exception) {
        Tasks.forException(error)
      }

    override fun close() {}
  }
}
