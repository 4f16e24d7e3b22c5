/*
 * True when the collection is non-null and has at least one element.
 */
package io.gallero.sdk_wrapper.extensions

internal fun <T> Collection<T>?.isNotNullOrEmpty(): Boolean = !isNullOrEmpty()
