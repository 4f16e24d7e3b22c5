// Stand-in for the Gallero SDK's PDF generator: an empty shell so far; the PDF issue completes it.
package io.gallero.sdk.process

class PdfGenerator internal constructor()
