package io.gallero.sdk_wrapper.operations.pdf_extraction

/**
 * The extracted images' file URIs as strings; serialized with gson, so the property name is the JSON key.
 */
data class SBImagesFromPdfResult(
    val imageFileUris: List<String>
)
