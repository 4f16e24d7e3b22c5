// Stand-in for the Gallero SDK's OCR engine: hands each page's image, or a recognizer's bitmap, on to Tesseract (tess4j), with the blob manager's language data.
package io.gallero.sdk.ocr

import android.graphics.Bitmap
import android.graphics.Matrix

import io.gallero.sdk.blob.BlobManager
import io.gallero.sdk.entity.Language
import io.gallero.sdk.ocr.model.Page as OcrPage
import io.gallero.sdk.ocr.process.OcrResult
import io.gallero.sdk.persistence.page.PageFileType
import io.gallero.sdk.persistence.page.legacy.Page
import io.gallero.sdk.persistence.page.legacy.PageFileStorage
import io.gallero.sdk.process.toBufferedImage

import java.awt.Rectangle
import java.awt.image.BufferedImage
import java.io.File
import java.io.IOException
import javax.imageio.ImageIO

import net.sourceforge.tess4j.ITessAPI.TessPageIteratorLevel
import net.sourceforge.tess4j.Tesseract
import net.sourceforge.tess4j.Word

import org.json.JSONArray
import org.json.JSONObject

class OcrEngine internal constructor(
    private val blobManager: BlobManager,
    private val pageFileStorage: PageFileStorage,
) {

    /** Both modes run Tesseract here. */
    enum class EngineMode { GALLERO_OCR, TESSERACT }

    /** No languages means every installed one. */
    class OcrConfig(val engineMode: EngineMode, val languages: Set<Language>)

    var ocrConfig = OcrConfig(EngineMode.GALLERO_OCR, emptySet())

    /** The languages whose data is in the blob manager's folder. */
    val installedLanguages: Set<Language>
        get() = Language.entries.filter { blobManager.languageData(it).isFile }.toSet()

    /** Recognizes each page's document image, or its original where it has none, in order. */
    fun recognizeFromPages(pages: List<Page>): OcrResult {
        val tesseract = tesseract()
        val ocrPages = pages.map { recognize(tesseract, image(it)) }
        return OcrResult(ocrPages.joinToString("\n") { it.text }, ocrPages)
    }

    /**
     * The lines of text on the bitmap turned by [rotation] degrees clockwise, read with only
     * [characters] when given: the one reading of an image the recognizers' stand-ins make.
     */
    internal fun recognizeLines(bitmap: Bitmap, rotation: Int, characters: String? = null): List<String> {
        val turned = if (rotation % 360 == 0) bitmap else
            Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, Matrix().apply { setRotate(rotation.toFloat()) }, true)
        val image = turned.toBufferedImage()
        val tesseract = tesseract().apply { characters?.let { setVariable("tessedit_char_whitelist", it) } }
        return tesseract.doOCR(image).lines().map { it.trim() }.filter { it.isNotEmpty() }
    }

    /** Tesseract's words on the image, their boxes in its pixels: the text layer of a PDF made with OCR. */
    internal fun recognizeWords(image: BufferedImage): List<Word> =
        tesseract().getWords(listOf(image), TessPageIteratorLevel.RIL_WORD)

    /** Tesseract over the blob manager's data for the configured languages, every installed one when none is. */
    private fun tesseract(): Tesseract {
        val languages = ocrConfig.languages.ifEmpty { installedLanguages }
        if (languages.isEmpty()) throw IOException("No OCR language data is installed")
        languages.firstOrNull { !blobManager.languageData(it).isFile }?.let {
            throw IOException("No OCR language data for ${it.ocrBlobLanguageTag}")
        }
        return Tesseract().apply {
            setDatapath(blobManager.ocrBlobsDirectory.path)
            setLanguage(languages.joinToString("+") { it.ocrBlobLanguageTag })
        }
    }

    private fun image(page: Page): BufferedImage =
        listOf(PageFileType.DOCUMENT, PageFileType.ORIGINAL)
            .map { File(pageFileStorage.getImageURI(page.pageId, it).path!!) }
            .firstOrNull { it.isFile }
            ?.let { ImageIO.read(it) }
            ?: throw IOException("The page ${page.pageId} has no readable image")

    /** Tesseract's blocks, lines and words, each line in the block and each word in the line that holds its centre. */
    private fun recognize(tesseract: Tesseract, image: BufferedImage): OcrPage {
        fun level(level: Int) = tesseract.getWords(listOf(image), level)
        fun List<Word>.inside(box: Rectangle) = filter { box.contains(it.boundingBox.centerX, it.boundingBox.centerY) }
        fun corner(x: Int, y: Int) = JSONObject().put("x", x.toDouble() / image.width).put("y", y.toDouble() / image.height)
        fun Word.toJson() = JSONObject()
            .put("text", text.trim())
            .put("confidence", confidence / 100.0)
            .put("roi", with(boundingBox) {
                JSONArray(listOf(corner(x, y), corner(x + width, y), corner(x + width, y + height), corner(x, y + height)))
            })

        val words = level(TessPageIteratorLevel.RIL_WORD)
        val lines = level(TessPageIteratorLevel.RIL_TEXTLINE)
        val blocks = level(TessPageIteratorLevel.RIL_BLOCK)
        return OcrPage(JSONObject()
            .put("text", blocks.joinToString("\n") { it.text.trim() })
            .put("blocks", JSONArray(blocks.map { block ->
                block.toJson().put("lines", JSONArray(lines.inside(block.boundingBox).map { line ->
                    line.toJson().put("words", JSONArray(words.inside(line.boundingBox).map { it.toJson() }))
                }))
            })))
    }
}
