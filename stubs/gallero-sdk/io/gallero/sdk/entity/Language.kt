// Stand-in for the Gallero SDK's OCR language: a language by its tags, the first being its name in Tesseract's language data.
package io.gallero.sdk.entity

enum class Language(val languageTags: List<String>, val ocrBlobLanguageTag: String) {
    ENGLISH(listOf("eng", "en"), "eng"),
    GERMAN(listOf("deu", "de"), "deu"),
    FRENCH(listOf("fra", "fr"), "fra"),
    SPANISH(listOf("spa", "es"), "spa"),
    ITALIAN(listOf("ita", "it"), "ita"),
    PORTUGUESE(listOf("por", "pt"), "por"),
    DUTCH(listOf("nld", "nl"), "nld"),
    ;

    companion object {
        @JvmStatic
        fun languageByLanguageTag(languageTag: String): Language? =
            entries.firstOrNull { languageTag in it.languageTags }
    }
}
