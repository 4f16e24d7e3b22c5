package io.gallero.sdk.barcode

/**
 * The members every one-dimensional format's configuration has besides those of
 * [BarcodeFormatConfigurationBase].
 */
abstract class BarcodeFormatOneDConfigurationBase : BarcodeFormatConfigurationBase() {
    /**
     *  Minimum size of the quiet zone (white space) in front of and behind the bar code, in module widths.
     */
    abstract var minimum1DQuietZoneSize: Int
    /**
     *  How many frames in a row must give the same result before it is accepted.
     */
    abstract var minimumNumberOfRequiredFramesWithEqualRecognitionResult: Int
}
