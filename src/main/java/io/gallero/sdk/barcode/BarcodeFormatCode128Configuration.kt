/*
 * Holds the settings for Code 128 barcode recognition and converts them between three forms: a
 * JSON object or string-keyed map, an Android Parcel, and the live object. The map constructor
 * fills each missing key with the same default that the no-argument constructor uses, and toJson
 * writes every field back under its own key. The parcel carries no keys, so writeToParcel and
 * CREATOR must keep the same field order and types. equals, hashCode and clone all cover the same
 * eight fields.
 */
package io.gallero.sdk.barcode

import android.os.Parcel
import android.os.Parcelable
import io.gallero.common.toMap
import io.gallero.sdk.common.ToJsonConfiguration
import org.json.JSONException
import org.json.JSONObject

/**
 * The explicit equals and hashCode replace the data class versions, while copy, toString and
 * componentN are still generated over these eight constructor properties.
 */
data class BarcodeFormatCode128Configuration(
    override var regexFilter: String,
    override var minimumSizeScore: Double,
    override var addAdditionalQuietZone: Boolean,
    override var minimum1DQuietZoneSize: Int,
    override var minimumNumberOfRequiredFramesWithEqualRecognitionResult: Int,
    var gs1Handling: Gs1Handling,
    var minimumTextLength: Int,
    var maximumTextLength: Int
) : BarcodeFormatOneDConfigurationBase(), Parcelable {

    /**
     * This is the same type tag that toJson writes under the "_type" key.
     */
    override val _type = "BarcodeFormatCode128Configuration"

    /**
     * Every field is a primitive, an immutable String or an enum constant, so the copy shares no
     * mutable state with the original.
     */
    override fun clone(): BarcodeFormatCode128Configuration {
        return BarcodeFormatCode128Configuration(
            regexFilter,
            minimumSizeScore,
            addAdditionalQuietZone,
            minimum1DQuietZoneSize,
            minimumNumberOfRequiredFramesWithEqualRecognitionResult,
            gs1Handling,
            minimumTextLength,
            maximumTextLength)
    }

    /**
     * The hash folds in exactly the fields that equals compares. Double.hashCode, like compareTo,
     * treats NaN as equal to itself and treats 0.0 and -0.0 as different, so equal objects always
     * get equal hashes.
     */
    override fun hashCode(): Int {
        var result = regexFilter.hashCode()
        result = 31 * result + minimumSizeScore.hashCode()
        result = 31 * result + addAdditionalQuietZone.hashCode()
        result = 31 * result + minimum1DQuietZoneSize.hashCode()
        result = 31 * result + minimumNumberOfRequiredFramesWithEqualRecognitionResult.hashCode()
        result = 31 * result + gs1Handling.hashCode()
        result = 31 * result + minimumTextLength.hashCode()
        result = 31 * result + maximumTextLength.hashCode()
        return result
    }

    companion object  {

        /**
         * The result has an empty regexFilter, score 0.0, no additional quiet zone, quiet zone
         * size 6, one frame, Gs1Handling.PARSE and text lengths 1 and 0.
         */
        @JvmStatic
        fun default():BarcodeFormatCode128Configuration {
            return BarcodeFormatCode128Configuration()
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<BarcodeFormatCode128Configuration> {
            // Fields are read in exactly the order writeToParcel writes them. Any non-zero int
            // becomes true, !! throws if a string slot is null, and valueOf throws on an unknown
            // enum name.
            override fun createFromParcel(parcel: Parcel): BarcodeFormatCode128Configuration {
                return BarcodeFormatCode128Configuration(
                    parcel.readString()!!,
                    parcel.readDouble(),
                    parcel.readInt() != 0,
                    parcel.readInt(),
                    parcel.readInt(),
                    Gs1Handling.valueOf(parcel.readString()!!),
                    parcel.readInt(),
                    parcel.readInt())
            }

            override fun newArray(size: Int): Array<BarcodeFormatCode128Configuration?> {
                return arrayOfNulls(size)
            }
        }
    }

    @Throws(JSONException::class)
    override fun toJson(config: ToJsonConfiguration): JSONObject {
        val result = JSONObject()
        result.put("_type", "BarcodeFormatCode128Configuration")
        result.put("regexFilter", regexFilter)
        result.put("minimumSizeScore", minimumSizeScore)
        result.put("addAdditionalQuietZone", addAdditionalQuietZone)
        result.put("minimum1DQuietZoneSize", minimum1DQuietZoneSize)
        result.put("minimumNumberOfRequiredFramesWithEqualRecognitionResult", minimumNumberOfRequiredFramesWithEqualRecognitionResult)
        result.put("gs1Handling", gs1Handling.toJson())
        result.put("minimumTextLength", minimumTextLength)
        result.put("maximumTextLength", maximumTextLength)
        return result
    }

    /**
     * A key is read only when it is present. A present key holding null or the wrong type fails
     * its cast and throws. Numbers may be any Number type and are narrowed, so 6.7 for
     * minimum1DQuietZoneSize becomes 6. For example, {"minimumTextLength": 4L} gives
     * minimumTextLength 4, with every other field at its default.
     */
    constructor(source: Map<String,Any>) : this (
        regexFilter = if (source.containsKey("regexFilter")) source["regexFilter"] as String else "",
        minimumSizeScore = if (source.containsKey("minimumSizeScore")) (source["minimumSizeScore"] as Number).toDouble() else 0.0,
        addAdditionalQuietZone = if (source.containsKey("addAdditionalQuietZone")) source["addAdditionalQuietZone"] as Boolean else false,
        minimum1DQuietZoneSize = if (source.containsKey("minimum1DQuietZoneSize")) (source["minimum1DQuietZoneSize"] as Number).toInt() else 6,
        minimumNumberOfRequiredFramesWithEqualRecognitionResult = if (source.containsKey("minimumNumberOfRequiredFramesWithEqualRecognitionResult")) (source["minimumNumberOfRequiredFramesWithEqualRecognitionResult"] as Number).toInt() else 1,
        gs1Handling = if (source.containsKey("gs1Handling")) Gs1Handling.fromJson(source["gs1Handling"] as String) else Gs1Handling.PARSE,
        minimumTextLength = if (source.containsKey("minimumTextLength")) (source["minimumTextLength"] as Number).toInt() else 1,
        maximumTextLength = if (source.containsKey("maximumTextLength")) (source["maximumTextLength"] as Number).toInt() else 0
    )

    /**
     * This delegates to the map constructor, so the same defaults and casts apply.
     */
    @Throws(JSONException::class)
    constructor(json: JSONObject) : this(json.toMap())

    /**
     * These values must stay in step with the fallbacks in the map constructor.
     */
    constructor() : this(
        "",
        0.0,
        false,
        6,
        1,
        Gs1Handling.PARSE,
        1,
        0
    )

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BarcodeFormatCode128Configuration) return false

        if (regexFilter != other.regexFilter) return false
        // compareTo is used instead of == so that NaN and signed zero are handled the same way as
        // in hashCode.
        if (minimumSizeScore.compareTo(other.minimumSizeScore) != 0) return false
        if (addAdditionalQuietZone != other.addAdditionalQuietZone) return false
        if (minimum1DQuietZoneSize != other.minimum1DQuietZoneSize) return false
        if (minimumNumberOfRequiredFramesWithEqualRecognitionResult != other.minimumNumberOfRequiredFramesWithEqualRecognitionResult) return false
        if (gs1Handling != other.gs1Handling) return false
        if (minimumTextLength != other.minimumTextLength) return false
        if (maximumTextLength != other.maximumTextLength) return false

        return true
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.regexFilter)
        dest.writeDouble(this.minimumSizeScore)
        dest.writeInt(if (this.addAdditionalQuietZone) 1 else 0)
        dest.writeInt(this.minimum1DQuietZoneSize)
        dest.writeInt(this.minimumNumberOfRequiredFramesWithEqualRecognitionResult)
        // The enum travels by its name, not its JSON form, because CREATOR restores it with
        // valueOf.
        dest.writeString(this.gs1Handling.name)
        dest.writeInt(this.minimumTextLength)
        dest.writeInt(this.maximumTextLength)
    }
}
