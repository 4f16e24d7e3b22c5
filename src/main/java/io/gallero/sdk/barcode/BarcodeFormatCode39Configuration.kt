/*
 * Holds a one-dimensional format's five settings and relies on the shared helpers for map reading
 * and for JSON and parcel output. Because it extends the one-dimensional base, those helpers add
 * its two extra fields.
 */
package io.gallero.sdk.barcode

import android.os.Parcel
import io.gallero.sdk.common.ToJsonConfiguration
import org.json.JSONObject

/**
 * Configuration for the Code 39 barcode format.
 */
data class BarcodeFormatCode39Configuration(
    override var regexFilter: String = "",
    override var minimumSizeScore: Double = 0.0,
    override var addAdditionalQuietZone: Boolean = false,
    override var minimum1DQuietZoneSize: Int = 6,
    override var minimumNumberOfRequiredFramesWithEqualRecognitionResult: Int = 1
) : BarcodeFormatOneDConfigurationBase() {

    /**
     * Body property, so equals, hashCode and copy leave it out.
     */
    override val _type: String = "BarcodeFormatCode39Configuration"

    /**
     * A missing key falls back to the same default as the primary constructor.
     */
    constructor(source: Map<String, Any>) : this(
        source.stringOr("regexFilter", ""),
        source.doubleOr("minimumSizeScore", 0.0),
        source.booleanOr("addAdditionalQuietZone", false),
        source.intOr("minimum1DQuietZoneSize", 6),
        source.intOr("minimumNumberOfRequiredFramesWithEqualRecognitionResult", 1)
    )

    override fun toJson(config: ToJsonConfiguration): JSONObject = commonJson()

    override fun clone(): BarcodeFormatCode39Configuration = copy()

    override fun describeContents(): Int = 0

    /**
     * Writes "", 0.0, 0, 6 and 1 for a default instance, and readers must take them back in that
     * order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = writeCommonFields(parcel)
}
