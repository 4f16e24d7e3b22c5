/*
 * Holds the settings for reading Code 11 barcodes and converts them to and from a key-value map, a
 * JSON object and an Android Parcel. The map constructor fills each field from its key when the
 * key is present and otherwise falls back to the same defaults as the primary constructor. The
 * JSON constructor converts its input to a map and reuses that path. Parcel writing and reading
 * must keep the same field order, because the parcel carries no field names.
 */
package io.gallero.sdk.barcode

import android.os.Parcel
import android.os.Parcelable
import io.gallero.common.toMap
import io.gallero.sdk.common.ToJsonConfiguration
import org.json.JSONException
import org.json.JSONObject

/**
 * Code 11 configuration.
 */
data class BarcodeFormatCode11Configuration(
        /**
         * Regular expression pattern.
         */
        override var regexFilter: String = "",
        /**
         * Minimum size score.
         */
        override var minimumSizeScore: Double = 0.0,
        /**
         * Add additional quiet zone for code 11.
         */
        override var addAdditionalQuietZone: Boolean = false,
        /**
         * Minimum quiet zone size.
         */
        override var minimum1DQuietZoneSize: Int = 6,
        /**
         * The amount of required frames with equal recognition results.
         */
        override var minimumNumberOfRequiredFramesWithEqualRecognitionResult: Int = 1,
        /**
         * Enabling the setting will strip check digits.
         */
        var stripCheckDigits: Boolean = false,
        /**
         * Minimal result length.
         */
        var minimumTextLength: Int = 1,
        /**
         * Maximal result length.
         */
        var maximumTextLength: Int = 0,
        /**
         * Enable or disable checksum check.
         */
        var checksum: Boolean = true
) : BarcodeFormatOneDConfigurationBase(), Parcelable {
    /**
     * The same name is also written as a literal under the "_type" key in toJson, so changing one
     * without the other makes them disagree.
     */
    override val _type: String = "BarcodeFormatCode11Configuration"

    /**
     * copy() gives a new object whose fields are all strings or primitives, so changing the
     * clone's settings never changes the original.
     */
    override fun clone(): BarcodeFormatCode11Configuration = copy()

    /**
     * A key that is present but holds null or a value of the wrong type throws a cast exception
     * instead of using the default. Any Number is accepted for numeric fields, so 7.9 for
     * minimum1DQuietZoneSize becomes 7 after toInt truncation.
     */
    constructor(source: Map<String, Any?>)
            : this(
            regexFilter = if (source.containsKey("regexFilter")) source["regexFilter"] as String else "",
            minimumSizeScore = if (source.containsKey("minimumSizeScore")) (source["minimumSizeScore"] as Number).toDouble() else 0.0,
            addAdditionalQuietZone = if (source.containsKey("addAdditionalQuietZone")) source["addAdditionalQuietZone"] as Boolean else false,
            minimum1DQuietZoneSize = if (source.containsKey("minimum1DQuietZoneSize")) (source["minimum1DQuietZoneSize"] as Number).toInt() else 6,
            minimumNumberOfRequiredFramesWithEqualRecognitionResult = if (source.containsKey("minimumNumberOfRequiredFramesWithEqualRecognitionResult")) (source["minimumNumberOfRequiredFramesWithEqualRecognitionResult"] as Number).toInt() else 1,
            stripCheckDigits = if (source.containsKey("stripCheckDigits")) source["stripCheckDigits"] as Boolean else false,
            minimumTextLength = if (source.containsKey("minimumTextLength")) (source["minimumTextLength"] as Number).toInt() else 1,
            maximumTextLength = if (source.containsKey("maximumTextLength")) (source["maximumTextLength"] as Number).toInt() else 0,
            checksum = if (source.containsKey("checksum")) source["checksum"] as Boolean else true
    )

    /**
     * Delegates to the map constructor, so the converted object gets the same defaults and cast
     * rules.
     */
    @Throws(JSONException::class)
    constructor(json: JSONObject) : this(json.toMap())

    /**
     * Writes all nine fields, including those still at their defaults. JSONObject.put throws
     * JSONException when minimumSizeScore is NaN or infinite.
     */
    @Throws(JSONException::class)
    override fun toJson(config: ToJsonConfiguration): JSONObject = JSONObject()
            .apply {
                put("_type", "BarcodeFormatCode11Configuration")
                put("regexFilter", regexFilter)
                put("minimumSizeScore", minimumSizeScore)
                put("addAdditionalQuietZone", addAdditionalQuietZone)
                put("minimum1DQuietZoneSize", minimum1DQuietZoneSize)
                put("minimumNumberOfRequiredFramesWithEqualRecognitionResult",
                        minimumNumberOfRequiredFramesWithEqualRecognitionResult)
                put("stripCheckDigits", stripCheckDigits)
                put("minimumTextLength", minimumTextLength)
                put("maximumTextLength", maximumTextLength)
                put("checksum", checksum)
            }

    /**
     * Starts from regexFilter's hash and folds in each remaining field in constructor order with
     * multiplier 31, letting Int overflow wrap. It must cover the same fields the data class
     * compares in equals, so a new constructor field needs a line here as well.
     */
    override fun hashCode(): Int {
        var result = regexFilter.hashCode()
        result = result * 31 + minimumSizeScore.hashCode()
        result = result * 31 + addAdditionalQuietZone.hashCode()
        result = result * 31 + minimum1DQuietZoneSize.hashCode()
        result = result * 31 + minimumNumberOfRequiredFramesWithEqualRecognitionResult.hashCode()
        result = result * 31 + stripCheckDigits.hashCode()
        result = result * 31 + minimumTextLength.hashCode()
        result = result * 31 + maximumTextLength.hashCode()
        result = result * 31 + checksum.hashCode()
        return result
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<BarcodeFormatCode11Configuration> = object : Parcelable.Creator<BarcodeFormatCode11Configuration> {
            // Reads must follow writeToParcel exactly: one string, one double, then seven ints,
            // where any nonzero int becomes true. The !! throws if the parcel holds a null string.
            override fun createFromParcel(parcel: Parcel): BarcodeFormatCode11Configuration =
                    BarcodeFormatCode11Configuration(
                            regexFilter = parcel.readString()!!,
                            minimumSizeScore = parcel.readDouble(),
                            addAdditionalQuietZone = parcel.readInt() != 0,
                            minimum1DQuietZoneSize = parcel.readInt(),
                            minimumNumberOfRequiredFramesWithEqualRecognitionResult = parcel.readInt(),
                            stripCheckDigits = parcel.readInt() != 0,
                            minimumTextLength = parcel.readInt(),
                            maximumTextLength = parcel.readInt(),
                            checksum = parcel.readInt() != 0
                    )

            override fun newArray(size: Int): Array<BarcodeFormatCode11Configuration?> = arrayOfNulls(size)
        }

        /**
         * Returns a fresh instance on each call, so a caller can change it without affecting other
         * callers.
         */
        @JvmStatic
        fun default(): BarcodeFormatCode11Configuration = BarcodeFormatCode11Configuration()
    }

    /**
     * Each Boolean is stored as an int, so checksum = true is written as 1.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(regexFilter)
        parcel.writeDouble(minimumSizeScore)
        parcel.writeInt(if (addAdditionalQuietZone) 1 else 0)
        parcel.writeInt(minimum1DQuietZoneSize)
        parcel.writeInt(minimumNumberOfRequiredFramesWithEqualRecognitionResult)
        parcel.writeInt(if (stripCheckDigits) 1 else 0)
        parcel.writeInt(minimumTextLength)
        parcel.writeInt(maximumTextLength)
        parcel.writeInt(if (checksum) 1 else 0)
    }

    /**
     * Returns 0 because the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int = 0
}
