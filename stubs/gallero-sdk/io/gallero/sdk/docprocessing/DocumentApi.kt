// Stand-in for the Gallero SDK's document store: documents kept as folders under the SDK's files (the documents' issue completes it).
package io.gallero.sdk.docprocessing

import java.io.File

class DocumentApi internal constructor(private val documentsDirectory: File) {

    /** One folder per document, named by its id. */
    fun storedDocumentIds(): List<String> =
        documentsDirectory.listFiles { file -> file.isDirectory }?.map { it.name }?.sorted().orEmpty()

    /** Null when no document has this id. */
    fun loadDocument(documentId: String): Document? =
        File(documentsDirectory, documentId).takeIf { it.isDirectory }?.let { Document(documentId, it) }

    /** False when some file stays. */
    fun deleteAllDocuments(): Boolean = documentsDirectory.deleteRecursively()
}
