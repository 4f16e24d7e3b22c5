// Stand-in for the Gallero SDK's document store: each document in a folder of its own under the SDK's files.
package io.gallero.sdk.docprocessing

import java.io.File
import java.util.UUID

class DocumentApi internal constructor(private val documentsDirectory: File) {

    /** The ids of the stored documents. */
    fun storedDocumentIds(): List<String> =
        documentsDirectory.listFiles { file -> File(file, Document.FILE_NAME).isFile }?.map { it.name }?.sorted().orEmpty()

    /** A new stored document without pages; [documentImageSizeLimit] limits the longer side of its pages' document images (0: none). */
    fun createDocument(documentImageSizeLimit: Int = 0): Document {
        val uuid = UUID.randomUUID().toString()
        return Document(uuid, File(documentsDirectory, uuid), documentImageSizeLimit).also { it.save() }
    }

    /** Null when no document has this id. */
    fun loadDocument(documentId: String): Document? = Document.read(File(documentsDirectory, documentId))

    fun isDocumentExist(documentId: String): Boolean = File(File(documentsDirectory, documentId), Document.FILE_NAME).isFile

    /** False when some file stays. */
    fun deleteDocument(documentId: String): Boolean = File(documentsDirectory, documentId).deleteRecursively()

    /** False when some file stays. */
    fun deleteAllDocuments(): Boolean = documentsDirectory.deleteRecursively()
}
