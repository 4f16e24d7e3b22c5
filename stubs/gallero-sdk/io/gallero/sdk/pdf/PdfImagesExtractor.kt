// Stand-in for the Gallero SDK's PDF image extractor: an empty shell so far; the PDF issue completes it.
package io.gallero.sdk.pdf

class PdfImagesExtractor internal constructor()
