// Stand-in for the Gallero SDK's OCR language: a language by its tags (the OCR issue adds the languages).
package io.gallero.sdk.entity

enum class Language(val languageTags: List<String>, val ocrBlobLanguageTag: String) {
    ;

    companion object {
        @JvmStatic
        fun languageByLanguageTag(languageTag: String): Language? =
            entries.firstOrNull { languageTag in it.languageTags || languageTag == it.ocrBlobLanguageTag }
    }
}
