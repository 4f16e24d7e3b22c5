/*
 * Holds the JSON arguments for rendering one stored document, selected by ID, as a TIFF.
 */
package io.gallero.sdk_wrapper.document.operations.tif

import io.gallero.sdk.tiff.model.TiffGeneratorParameters

data class SBDTiffFromDocumentParams(
    val documentID: String = "",
    val configuration: TiffGeneratorParameters = TiffGeneratorParameters.default()
)
