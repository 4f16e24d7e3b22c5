// Stand-in for the Gallero SDK's document quality analyzer: an empty shell so far; the documents' issue completes it.
package io.gallero.sdk.process

class DocumentQualityAnalyzer internal constructor()
