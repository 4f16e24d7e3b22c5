// Stand-in for ML Kit's TextRecognition: ML Kit's recognizer never completes on a JVM, so the client hands each
// image on to Tesseract (tess4j over Debian's libtesseract and its language data).
package com.google.mlkit.vision.text

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.latin.TextRecognizerOptions
import net.sourceforge.tess4j.Tesseract
import java.io.File

object TextRecognition {
  @JvmStatic
  fun getClient(options: TextRecognizerOptions): TextRecognizer = object : TextRecognizer {
    private val tesseract = Tesseract().apply {
      setDatapath(tessdataDirectory())
      setLanguage(options.language)
    }

    override fun process(image: InputImage): Task<Text> =
      try {
        Tasks.forResult(Text(tesseract.doOCR(image.bufferedImage)))
      } catch (error: Exception) {
        Tasks.forException(error)
      }

    override fun close() {}
  }

  private fun tessdataDirectory(): String =
    (listOfNotNull(System.getenv("TESSDATA_PREFIX")) + listOf("/usr/share/tesseract-ocr/5/tessdata", "/usr/share/tesseract-ocr/4.00/tessdata"))
      .firstOrNull { File(it, "eng.traineddata").exists() } ?: "tessdata"
}
