// Stand-in for the Gallero SDK's blob manager, the keeper of the OCR language files: Tesseract's language data in a folder of the SDK's files.
package io.gallero.sdk.blob

import io.gallero.sdk.entity.Language

import java.io.File

class BlobManager internal constructor(val ocrBlobsDirectory: File) {

    /**
     * Copies the language data of this machine's Tesseract (TESSDATA_PREFIX, else Debian's
     * folders) for the languages the SDK knows into ocrBlobsDirectory; files already there stay.
     */
    internal fun prepareOcrLanguagesBlobs() {
        ocrBlobsDirectory.mkdirs()
        for (language in Language.entries) {
            val blob = languageData(language)
            if (!blob.exists()) installedLanguageData(blob.name)?.copyTo(blob)
        }
    }

    /** The language's Tesseract data file in ocrBlobsDirectory. */
    internal fun languageData(language: Language) = File(ocrBlobsDirectory, "${language.ocrBlobLanguageTag}.traineddata")

    internal companion object {
        /** The language data file [name] of this machine's Tesseract (TESSDATA_PREFIX, else Debian's folders); null when none has it. */
        fun installedLanguageData(name: String): File? =
            (listOfNotNull(System.getenv("TESSDATA_PREFIX")) + listOf("/usr/share/tesseract-ocr/5/tessdata", "/usr/share/tesseract-ocr/4.00/tessdata"))
                .map { File(it, name) }.firstOrNull { it.isFile }
    }
}
