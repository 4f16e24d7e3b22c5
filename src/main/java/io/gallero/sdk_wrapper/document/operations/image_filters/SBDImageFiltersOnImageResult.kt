/*
 * Holds the filtered image's file URI, serialized to JSON as the result.
 */
package io.gallero.sdk_wrapper.document.operations.image_filters

internal data class SBDImageFiltersOnImageResult(
    val imageFileUri: String,
)
