/*
 * Carries the stored rotated image's file URI string back to the caller.
 */
package io.gallero.sdk_wrapper.document.operations.image_operations

data class SBDRotatedImageResult(
    val imageFileUri: String
)
