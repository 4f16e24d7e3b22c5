// Stand-in for the Gallero SDK's legacy page processor: an empty shell so far; the documents' issue completes it.
package io.gallero.sdk.docprocessing.legacy

class PageProcessor internal constructor()
