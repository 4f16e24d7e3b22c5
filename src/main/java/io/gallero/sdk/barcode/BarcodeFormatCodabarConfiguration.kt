/*
 * Holds the Codabar settings for barcode scanning and converts them between four forms: a
 * positional copy through clone, JSON through toJson, an Android Parcel through writeToParcel and
 * Creator, and a Map or JSONObject through the secondary constructors. The Map constructor reads
 * back the keys toJson writes. writeToParcel and createFromParcel share no schema, so they stay
 * compatible only while both list the fields in the same order.
 */
package io.gallero.sdk.barcode

import android.os.Parcel
import android.os.Parcelable
import io.gallero.common.toMap
import io.gallero.sdk.common.ToJsonConfiguration
import org.json.JSONObject

data class BarcodeFormatCodabarConfiguration(
            override var regexFilter: String = "",
            override var minimumSizeScore: Double = 0.0,
            override var addAdditionalQuietZone: Boolean = false,
            override var minimum1DQuietZoneSize: Int = 6,
            override var minimumNumberOfRequiredFramesWithEqualRecognitionResult: Int = 1,
            var minimumTextLength: Int = 1,
            var maximumTextLength: Int = 0,
            var returnStartEnd: Boolean = false,) : BarcodeFormatOneDConfigurationBase(), Parcelable {

    override val _type: String = "BarcodeFormatCodabarConfiguration"

    /**
     * Arguments are positional, so their order must follow the primary constructor's parameter
     * list. A parameter added to the constructor but not listed here takes its default in the copy
     * instead of this object's value.
     */
    override fun clone(): BarcodeFormatCodabarConfiguration {
        return BarcodeFormatCodabarConfiguration(
                    regexFilter,
                    minimumSizeScore,
                    addAdditionalQuietZone,
                    minimum1DQuietZoneSize,
                    minimumNumberOfRequiredFramesWithEqualRecognitionResult,
                    minimumTextLength,
                    maximumTextLength,
                    returnStartEnd,)
    }

    override fun toJson(config: ToJsonConfiguration): JSONObject {
        val dest = JSONObject()
        // Written as a literal that matches the _type property, so the two must be kept in step by
        // hand.
        dest.put("_type", "BarcodeFormatCodabarConfiguration")
        dest.put("regexFilter", regexFilter)
        dest.put("minimumSizeScore", minimumSizeScore)
        dest.put("addAdditionalQuietZone", addAdditionalQuietZone)
        dest.put("minimum1DQuietZoneSize", minimum1DQuietZoneSize)
        dest.put("minimumNumberOfRequiredFramesWithEqualRecognitionResult", minimumNumberOfRequiredFramesWithEqualRecognitionResult)
        dest.put("minimumTextLength", minimumTextLength)
        dest.put("maximumTextLength", maximumTextLength)
        dest.put("returnStartEnd", returnStartEnd)
        return dest
    }

    /**
     * The field order here is the parcel layout, and createFromParcel reads it back in the same
     * order; swapping two Int writes would silently exchange their values.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(regexFilter)
        parcel.writeDouble(minimumSizeScore)
        // Booleans are stored as 1 or 0; the reader treats any non-zero Int as true.
        parcel.writeInt(if (addAdditionalQuietZone) 1 else 0)
        parcel.writeInt(minimum1DQuietZoneSize)
        parcel.writeInt(minimumNumberOfRequiredFramesWithEqualRecognitionResult)
        parcel.writeInt(minimumTextLength)
        parcel.writeInt(maximumTextLength)
        parcel.writeInt(if (returnStartEnd) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        @Suppress("UNUSED")
        val CREATOR: Parcelable.Creator<BarcodeFormatCodabarConfiguration> = Creator()

        @JvmStatic
        fun default(): BarcodeFormatCodabarConfiguration {
            return BarcodeFormatCodabarConfiguration()
        }
    }

    class Creator : Parcelable.Creator<BarcodeFormatCodabarConfiguration> {
        override fun createFromParcel(parcel: Parcel): BarcodeFormatCodabarConfiguration {
            // Reads follow writeToParcel's order exactly; the !! on readString holds because
            // writeToParcel always writes the non-null regexFilter.
            return BarcodeFormatCodabarConfiguration(
                parcel.readString()!!,
                parcel.readDouble(),
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<BarcodeFormatCodabarConfiguration?> {
            return arrayOfNulls(size)
        }
    }

    // Missing keys fall back to the same defaults as the primary constructor
    constructor(source: Map<String, Any?>) : this(
                if (source.containsKey("regexFilter")) source["regexFilter"] as String else "",
                if (source.containsKey("minimumSizeScore")) (source["minimumSizeScore"] as Number).toDouble() else 0.0,
                if (source.containsKey("addAdditionalQuietZone")) source["addAdditionalQuietZone"] as Boolean else false,
                if (source.containsKey("minimum1DQuietZoneSize")) (source["minimum1DQuietZoneSize"] as Number).toInt() else 6,
                if (source.containsKey("minimumNumberOfRequiredFramesWithEqualRecognitionResult")) (source["minimumNumberOfRequiredFramesWithEqualRecognitionResult"] as Number).toInt() else 1,
                if (source.containsKey("minimumTextLength")) (source["minimumTextLength"] as Number).toInt() else 1,
                if (source.containsKey("maximumTextLength")) (source["maximumTextLength"] as Number).toInt() else 0,
                if (source.containsKey("returnStartEnd")) source["returnStartEnd"] as Boolean else false,)

    /**
     * Conversion goes through toMap into the Map constructor, where each present key is cast with
     * as. Numeric values may be any Number and are narrowed, so 6.5 for minimum1DQuietZoneSize
     * becomes 6 through toInt. A present key holding null or another type makes the cast throw
     * instead of falling back to the default.
     */
    constructor(json: JSONObject) : this(json.toMap())
}
