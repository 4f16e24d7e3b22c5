// Stand-in for the Gallero SDK's document data extractor: an empty shell so far; the recognizers' issue completes it.
package io.gallero.sdk.documentdata

class DocumentDataExtractor internal constructor()
