package io.gallero.sdk_wrapper.extensions

import android.net.Uri

/**
 * Returns a Uri if a string is not null nor blank or returns null otherwise.
 */
internal fun String?.toValidUriOrNull(): Uri? {
    if (this.isNullOrBlank()) return null
    // Only content: and file: strings are parsed as given.
    return if (this.startsWith("content:") || this.startsWith("file:")) {
        Uri.parse(this)
    } else {
        // Anything else is taken as a path.
        Uri.parse("file:///${this}")
    }
}
