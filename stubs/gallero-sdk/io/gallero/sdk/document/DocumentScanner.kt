// Stand-in for the Gallero SDK's document scanner: an empty shell so far; the documents' issue completes it.
package io.gallero.sdk.document

class DocumentScanner internal constructor()
