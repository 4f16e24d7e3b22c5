/*
 * Holds one barcode format's regex filter, size score and quiet-zone flag, with map reading, JSON
 * output and parcel writing all done by the shared helpers.
 */
package io.gallero.sdk.barcode

import android.os.Parcel
import io.gallero.sdk.common.ToJsonConfiguration
import org.json.JSONObject

/**
 * Configuration for the Japan Post barcode format.
 */
data class BarcodeFormatJapanPostConfiguration(
    override var regexFilter: String = "",
    override var minimumSizeScore: Double = 0.0,
    override var addAdditionalQuietZone: Boolean = false
) : BarcodeFormatConfigurationBase() {

    override val _type: String = "BarcodeFormatJapanPostConfiguration"

    /**
     * A missing key falls back to the same default as the primary constructor.
     */
    constructor(source: Map<String, Any>) : this(
        source.stringOr("regexFilter", ""),
        source.doubleOr("minimumSizeScore", 0.0),
        source.booleanOr("addAdditionalQuietZone", false)
    )

    override fun toJson(config: ToJsonConfiguration): JSONObject = commonJson()

    override fun clone(): BarcodeFormatJapanPostConfiguration = copy()

    /**
     * Zero, because no file descriptors are written.
     */
    override fun describeContents(): Int = 0

    /**
     * Writes regexFilter, then the score, then the flag, and a reader must take them back in that
     * order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = writeCommonFields(parcel)
}
