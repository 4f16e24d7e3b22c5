// Stand-in for the Gallero SDK's PDF page extractor: an empty shell so far; the PDF issue completes it.
package io.gallero.sdk.docprocessing

class PdfPagesExtractor internal constructor()
