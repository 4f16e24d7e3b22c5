// Stand-in for the Gallero SDK's storage cleaner: deletes what the SDK keeps besides the stored documents.
package io.gallero.sdk.persistence.cleanup

import java.io.File

class Cleaner internal constructor(
    private val snappedDocumentsDirectory: File,
    private val draftPagesDirectory: File,
) {

    /** Deletes the pictures and data of snapped documents; false when some file stays. */
    fun cleanUpSnappedDocumentsData(): Boolean = snappedDocumentsDirectory.deleteRecursively()

    /** Deletes the pages not yet added to a document; false when some file stays. */
    fun cleanUpAllDraftPagesData(): Boolean = draftPagesDirectory.deleteRecursively()
}
