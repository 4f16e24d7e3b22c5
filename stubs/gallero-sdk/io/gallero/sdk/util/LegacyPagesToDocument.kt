// Stand-in for the Gallero SDK's conversion of legacy pages into a document: each page's original with its polygon, filters and detection status.
package io.gallero.sdk.util

import android.graphics.BitmapFactory

import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.docprocessing.Document
import io.gallero.sdk.persistence.page.PageFileType
import io.gallero.sdk.persistence.page.legacy.Page

import java.io.FileNotFoundException

/** A new stored document with a page for each legacy page, in order; the legacy pages stay as they are. */
fun List<Page>.toDocument(sdk: GalleroSDK, documentImageSizeLimit: Int = 0): Document {
    val storage = sdk.createPageFileStorage()
    val document = sdk.documentApi.createDocument(documentImageSizeLimit)
    for (legacyPage in this) {
        val original = BitmapFactory.decodeFile(storage.getImageURI(legacyPage.pageId, PageFileType.ORIGINAL).path)
            ?: throw FileNotFoundException("No original image for page ${legacyPage.pageId}")
        val page = document.addPage(original)
        page.documentDetectionStatus = legacyPage.detectionStatus
        page.apply(polygon = legacyPage.polygon, filters = legacyPage.allFilters)
    }
    return document
}
