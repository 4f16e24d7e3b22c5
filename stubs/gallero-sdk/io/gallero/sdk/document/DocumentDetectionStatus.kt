// Stand-in for the Gallero SDK's document detection status (the detection issue adds the statuses it finds).
package io.gallero.sdk.document

enum class DocumentDetectionStatus {
    ERROR_NOTHING_DETECTED,
}
