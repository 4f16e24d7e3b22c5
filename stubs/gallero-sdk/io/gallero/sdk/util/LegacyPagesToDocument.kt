// Stand-in for the Gallero SDK's conversion of legacy pages into a document: each page's original with its polygon, filters and detection status.
package io.gallero.sdk.util

import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.docprocessing.Document
import io.gallero.sdk.persistence.page.legacy.Page

/** A new stored document with a page for each legacy page, in order; the legacy pages stay as they are. */
fun List<Page>.toDocument(sdk: GalleroSDK, documentImageSizeLimit: Int = 0): Document {
    val processor = sdk.createPageProcessor()
    val document = sdk.documentApi.createDocument(documentImageSizeLimit)
    for (legacyPage in this) {
        val page = document.addPage(processor.original(legacyPage))
        page.documentDetectionStatus = legacyPage.detectionStatus
        page.apply(polygon = legacyPage.polygon, filters = legacyPage.allFilters)
    }
    return document
}
