/*
 * Holds the settings for pharma-code recognition and converts them between three forms: a
 * key-value map or JSONObject, an outgoing JSONObject, and an Android Parcel. For every absent
 * key, the map constructor uses the same default as the primary constructor, so default() and an
 * empty map give equal objects. writeToParcel and CREATOR.createFromParcel must keep the same
 * field order and types, because a Parcel is read back by position. clone and toJson each copy or
 * write every constructor property.
 */
package io.gallero.sdk.barcode

import android.os.Parcel
import android.os.Parcelable
import io.gallero.common.toMap
import io.gallero.sdk.common.ToJsonConfiguration
import org.json.JSONObject

@Suppress("kotlin:S107", "SENSELESS_COMPARISON")
data class BarcodeFormatPharmaCodeConfiguration(
    override var regexFilter: String = "",
    override var minimumSizeScore: Double = 0.0,
    override var addAdditionalQuietZone: Boolean = false,
    override var minimum1DQuietZoneSize: Int = 6,
    override var minimumNumberOfRequiredFramesWithEqualRecognitionResult: Int = 1,
    var minimumValue: Int = 16,
    var allowNarrowBarsOnly: Boolean = false,
    var allowWideBarsOnly: Boolean = false
) : BarcodeFormatOneDConfigurationBase(), Parcelable {

    /**
     * toJson writes the same literal instead of reading this property, so renaming one means
     * renaming the other.
     */
    override val _type: String = "BarcodeFormatPharmaCodeConfiguration"

    companion object {
        @JvmStatic
        fun default() = BarcodeFormatPharmaCodeConfiguration()

        @JvmField
        val CREATOR = object : Parcelable.Creator<BarcodeFormatPharmaCodeConfiguration> {
            // Reads in the exact order writeToParcel writes: one string, one double, then six
            // ints. Booleans are stored as ints, and any non-zero value reads as true. The !!
            // throws if the parcel holds a null string at that position.
            override fun createFromParcel(parcel: Parcel) = BarcodeFormatPharmaCodeConfiguration(
                regexFilter = parcel.readString()!!,
                minimumSizeScore = parcel.readDouble(),
                addAdditionalQuietZone = parcel.readInt() != 0,
                minimum1DQuietZoneSize = parcel.readInt(),
                minimumNumberOfRequiredFramesWithEqualRecognitionResult = parcel.readInt(),
                minimumValue = parcel.readInt(),
                allowNarrowBarsOnly = parcel.readInt() != 0,
                allowWideBarsOnly = parcel.readInt() != 0
            )

            override fun newArray(size: Int): Array<BarcodeFormatPharmaCodeConfiguration?> {
                return arrayOfNulls(size)
            }
        }
    }

    constructor(json: JSONObject) : this(source = json.toMap())

    /**
     * A missing key takes its default, but a present value must have the expected kind. Numeric
     * fields accept any Number, so a JSON 7 becomes 7.0 for minimumSizeScore, and 16.9 is
     * truncated to 16 for minimumValue. A present value of another type throws a cast exception
     * instead of falling back. Unknown keys, such as _type, are ignored.
     */
    constructor(source: Map<String, Any>) : this(
        regexFilter = if (source.containsKey("regexFilter")) source["regexFilter"] as String else "",
        minimumSizeScore = if (source.containsKey("minimumSizeScore")) (source["minimumSizeScore"] as Number).toDouble() else 0.0,
        addAdditionalQuietZone = if (source.containsKey("addAdditionalQuietZone")) source["addAdditionalQuietZone"] as Boolean else false,
        minimum1DQuietZoneSize = if (source.containsKey("minimum1DQuietZoneSize")) (source["minimum1DQuietZoneSize"] as Number).toInt() else 6,
        minimumNumberOfRequiredFramesWithEqualRecognitionResult = if (source.containsKey("minimumNumberOfRequiredFramesWithEqualRecognitionResult")) (source["minimumNumberOfRequiredFramesWithEqualRecognitionResult"] as Number).toInt() else 1,
        minimumValue = if (source.containsKey("minimumValue")) (source["minimumValue"] as Number).toInt() else 16,
        allowNarrowBarsOnly = if (source.containsKey("allowNarrowBarsOnly")) source["allowNarrowBarsOnly"] as Boolean else false,
        allowWideBarsOnly = if (source.containsKey("allowWideBarsOnly")) source["allowWideBarsOnly"] as Boolean else false
    )

    /**
     * Every property is a primitive or a String, so the copy shares no mutable state with the
     * original.
     */
    override fun clone(): BarcodeFormatPharmaCodeConfiguration {
        return BarcodeFormatPharmaCodeConfiguration(
            regexFilter = regexFilter,
            minimumSizeScore = minimumSizeScore,
            addAdditionalQuietZone = addAdditionalQuietZone,
            minimum1DQuietZoneSize = minimum1DQuietZoneSize,
            minimumNumberOfRequiredFramesWithEqualRecognitionResult = minimumNumberOfRequiredFramesWithEqualRecognitionResult,
            minimumValue = minimumValue,
            allowNarrowBarsOnly = allowNarrowBarsOnly,
            allowWideBarsOnly = allowWideBarsOnly
        )
    }
    /**
     * Writes _type plus all eight properties under the same keys the map constructor reads,
     * including values equal to their defaults.
     */
    override fun toJson(config: ToJsonConfiguration): JSONObject {
        val json = JSONObject()
        json.put("_type", "BarcodeFormatPharmaCodeConfiguration")
            json.put("regexFilter", regexFilter)
                json.put("minimumSizeScore", minimumSizeScore)
                json.put("addAdditionalQuietZone", addAdditionalQuietZone)
                json.put("minimum1DQuietZoneSize", minimum1DQuietZoneSize)
                json.put("minimumNumberOfRequiredFramesWithEqualRecognitionResult", minimumNumberOfRequiredFramesWithEqualRecognitionResult)
                json.put("minimumValue", minimumValue)
                json.put("allowNarrowBarsOnly", allowNarrowBarsOnly)
                json.put("allowWideBarsOnly", allowWideBarsOnly)

        return json
    }


/* Parcelable interface implementation */ 
override fun describeContents(): Int {
    return 0
}

/**
 * Booleans are written as 1 or 0. Any change to this sequence must be mirrored in
 * createFromParcel.
 */
override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(regexFilter)
writeDouble(minimumSizeScore)
writeInt(if (addAdditionalQuietZone) 1 else 0)
writeInt(minimum1DQuietZoneSize)
writeInt(minimumNumberOfRequiredFramesWithEqualRecognitionResult)
writeInt(minimumValue)
writeInt(if (allowNarrowBarsOnly) 1 else 0)
writeInt(if (allowWideBarsOnly) 1 else 0)
}
}
