/*
 * Holds the verify-document arguments that Gson builds from the caller's JSON: the parts to check
 * and the extractor configuration.
 */
package io.gallero.sdk_wrapper.document.operations.doc_data_extractor

import io.gallero.sdk.documentdata.DocumentDataExtractorConfiguration
import io.gallero.sdk.genericdocument.entity.GenericDocument

data class SBDVerifyDocumentArguments(
    var documentParts: List<GenericDocument>,
    var configuration: DocumentDataExtractorConfiguration
)
