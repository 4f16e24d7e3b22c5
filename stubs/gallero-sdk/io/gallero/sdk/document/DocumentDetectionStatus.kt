// Stand-in for the Gallero SDK's document detection status: what the detection found on an image.
package io.gallero.sdk.document

enum class DocumentDetectionStatus {
    /** A document covering enough of the image. */
    OK,
    /** A document covering less than a fifth of the image. */
    OK_BUT_TOO_SMALL,
    ERROR_NOTHING_DETECTED,
    /** No detection has run on the image. */
    NOT_ACQUIRED;

    /** The status as JSON takes it: its name. */
    fun toJson(): String = name
}
