/*
 * A result payload that carries a single string value, imageData.
 */
package io.gallero.sdk_wrapper.operations.image_operations

data class SBImageDataResult(
    val imageData: String
)
