/*
 * Result of image detection: the saved crop's URI, the normalized outline points and the detection
 * status.
 */
package io.gallero.sdk_wrapper.document.operations.doc_detection

import android.graphics.PointF
import io.gallero.sdk.document.DocumentDetectionStatus

data class SBDDocumentDetectionOnImageResult(
    val documentImageFileUri: String,
    val polygon: List<PointF>,
    val detectionResult: DocumentDetectionStatus
)
