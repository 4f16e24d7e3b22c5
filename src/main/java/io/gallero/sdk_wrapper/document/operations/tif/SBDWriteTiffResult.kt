/*
 * Result payload carrying the file URI of the written TIFF.
 */
package io.gallero.sdk_wrapper.document.operations.tif

data class SBDWriteTiffResult(
    val tiffFileUri: String
)
