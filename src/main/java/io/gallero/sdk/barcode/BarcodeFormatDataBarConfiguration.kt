/*
 * Holds the settings for recognizing DataBar barcodes and converts them to and from a key/value
 * map, JSON and an Android Parcel. A map or JSONObject goes through the secondary constructors,
 * and toJson writes the same keys back. writeToParcel and Creator.createFromParcel must handle the
 * fields in the same order. clone, equals and hashCode all cover the same six fields and leave out
 * _type.
 */
package io.gallero.sdk.barcode

import android.os.Parcel
import android.os.Parcelable
import io.gallero.common.toMap
import io.gallero.sdk.common.ToJsonConfiguration
import org.json.JSONObject

/**
 * Configuration for the DataBar barcode format.
 */
data class BarcodeFormatDataBarConfiguration(
    /** @see BarcodeFormatOneDConfigurationBase.regexFilter */
    override var regexFilter: String = "",
    /** @see BarcodeFormatOneDConfigurationBase.minimumSizeScore */
    override var minimumSizeScore: Double = 0.0,
    /** @see BarcodeFormatOneDConfigurationBase.addAdditionalQuietZone */
    override var addAdditionalQuietZone: Boolean = false,
    /** @see BarcodeFormatOneDConfigurationBase.minimum1DQuietZoneSize */
    override var minimum1DQuietZoneSize: Int = 6,
    /** @see BarcodeFormatOneDConfigurationBase.minimumNumberOfRequiredFramesWithEqualRecognitionResult */
    override var minimumNumberOfRequiredFramesWithEqualRecognitionResult: Int = 1,
	var gs1Handling: Gs1Handling = Gs1Handling.PARSE
) : BarcodeFormatOneDConfigurationBase(), Parcelable {

    /**
     * Type tag; toJson writes the same literal under the "_type" key.
     */
    override val _type: String = "BarcodeFormatDataBarConfiguration"

    companion object {
        /**
         * Leaves minimumNumberOfRequiredFramesWithEqualRecognitionResult unset, so it gets the
         * constructor default of 1; the result equals that of the no-argument constructor.
         */
        @JvmStatic
        fun default() = BarcodeFormatDataBarConfiguration(
            regexFilter = "",
            minimumSizeScore = 0.0,
            addAdditionalQuietZone = false,
            minimum1DQuietZoneSize = 6,
			gs1Handling = Gs1Handling.PARSE
        )

        @JvmField
        val CREATOR: Parcelable.Creator<BarcodeFormatDataBarConfiguration> = Creator()
    }

    /**
     * A missing key falls back to the same default as the primary constructor. A key that is
     * present with a null or mistyped value throws on the cast. Numbers are read through Number,
     * so {"minimumSizeScore": 1} gives 1.0, and a JSON double 6.0 for minimum1DQuietZoneSize gives
     * 6. The map's "_type" key is ignored.
     */
    constructor(source: Map<String,Any?>) : this(
        (if (source.containsKey("regexFilter")) source["regexFilter"] as String else ""),
        (if (source.containsKey("minimumSizeScore")) (source["minimumSizeScore"] as Number).toDouble() else 0.0),
        (if (source.containsKey("addAdditionalQuietZone")) source["addAdditionalQuietZone"] as Boolean else false),
        (if (source.containsKey("minimum1DQuietZoneSize")) (source["minimum1DQuietZoneSize"] as Number).toInt() else 6),
        (if (source.containsKey("minimumNumberOfRequiredFramesWithEqualRecognitionResult")) (source["minimumNumberOfRequiredFramesWithEqualRecognitionResult"] as Number).toInt() else 1),
        (if (source.containsKey("gs1Handling")) Gs1Handling.fromJson(source["gs1Handling"] as String) else Gs1Handling.PARSE)
    )

    /**
     * Flattens the JSONObject with toMap and then applies the map rules above.
     */
    constructor(json: JSONObject) : this(json.toMap())

    override fun toJson(config: ToJsonConfiguration): JSONObject {
        val json = JSONObject()
        // The map constructor skips this key, so a value written here and read back compares
        // equal.
        json.put("_type", "BarcodeFormatDataBarConfiguration")
        json.put("regexFilter", regexFilter)
        json.put("minimumSizeScore", minimumSizeScore)
        json.put("addAdditionalQuietZone", addAdditionalQuietZone)
        json.put("minimum1DQuietZoneSize", minimum1DQuietZoneSize)
        json.put("minimumNumberOfRequiredFramesWithEqualRecognitionResult", minimumNumberOfRequiredFramesWithEqualRecognitionResult)
        // gs1Handling is stored in its own JSON form and read back through Gs1Handling.fromJson.
        json.put("gs1Handling", gs1Handling.toJson())
        return json
    }

    /**
     * Copies each field into a new instance. Gs1Handling is an enum, as its use of name and
     * valueOf shows, so sharing the constant is enough.
     */
    override fun clone(): BarcodeFormatDataBarConfiguration {
        return BarcodeFormatDataBarConfiguration(
            regexFilter = this.regexFilter,
            minimumSizeScore = this.minimumSizeScore,
            addAdditionalQuietZone = this.addAdditionalQuietZone,
            minimum1DQuietZoneSize = this.minimum1DQuietZoneSize,
            minimumNumberOfRequiredFramesWithEqualRecognitionResult = this.minimumNumberOfRequiredFramesWithEqualRecognitionResult,
			gs1Handling = this.gs1Handling
        )
    }

    /**
     * Combines the six fields with the usual 31 multiplier, matching the fields that equals
     * compares.
     */
    override fun hashCode(): Int {
        var result = regexFilter.hashCode()
        result = 31 * result + minimumSizeScore.hashCode()
        result = 31 * result + addAdditionalQuietZone.hashCode()
        result = 31 * result + minimum1DQuietZoneSize.hashCode()
        result = 31 * result + minimumNumberOfRequiredFramesWithEqualRecognitionResult.hashCode()
        result = 31 * result + gs1Handling.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BarcodeFormatDataBarConfiguration) return false

        if (regexFilter != other.regexFilter) return false
        // compareTo agrees with Double.hashCode: NaN equals NaN, and 0.0 differs from -0.0.
        if (minimumSizeScore.compareTo(other.minimumSizeScore) != 0) return false
        if (addAdditionalQuietZone != other.addAdditionalQuietZone) return false
        if (minimum1DQuietZoneSize != other.minimum1DQuietZoneSize) return false
        if (minimumNumberOfRequiredFramesWithEqualRecognitionResult != other.minimumNumberOfRequiredFramesWithEqualRecognitionResult) return false
        if (gs1Handling != other.gs1Handling) return false

        return true
    }

    /**
     * 0 because the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order (string, double, int as boolean, int, int, enum name) is the read order in
     * createFromParcel; changing one without the other misreads every later field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(regexFilter)
        parcel.writeDouble(minimumSizeScore)
        parcel.writeInt(if (addAdditionalQuietZone) 1 else 0)
        parcel.writeInt(minimum1DQuietZoneSize)
        parcel.writeInt(minimumNumberOfRequiredFramesWithEqualRecognitionResult)
        parcel.writeString(gs1Handling.name)
    }

    class Creator : Parcelable.Creator<BarcodeFormatDataBarConfiguration> {
        override fun createFromParcel(parcel: Parcel): BarcodeFormatDataBarConfiguration {
            // Arguments are positional and follow the write order; the boolean is read back as
            // non-zero.
            return BarcodeFormatDataBarConfiguration(
                parcel.readString()!!,
                parcel.readDouble(),
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readInt(),
                Gs1Handling.valueOf(parcel.readString()!!)
            );
        }

        override fun newArray(size: Int): Array<BarcodeFormatDataBarConfiguration?> = arrayOfNulls(size)
    }

}
