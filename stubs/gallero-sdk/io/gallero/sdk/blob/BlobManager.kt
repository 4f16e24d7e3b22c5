// Stand-in for the Gallero SDK's blob manager, the keeper of the OCR language files: an empty shell so far; the OCR issue completes it.
package io.gallero.sdk.blob

class BlobManager internal constructor()
