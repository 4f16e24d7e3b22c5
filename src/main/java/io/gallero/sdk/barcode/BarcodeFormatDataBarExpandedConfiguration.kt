/*
 * Holds the recognizer settings for DataBar Expanded barcodes and moves them between three forms:
 * a parcel, a JSON object and a string-keyed map. Any field that a map leaves out takes the same
 * default as the primary constructor, so partial JSON still gives a complete configuration. The
 * parcel writer and the CREATOR reader must handle the fields in the same order. The JSON path
 * stores gs1Handling through the enum's toJson and fromJson, while the parcel path uses the
 * constant's name and valueOf.
 */
package io.gallero.sdk.barcode

import android.os.Parcel
import android.os.Parcelable
import io.gallero.common.toMap
import io.gallero.sdk.common.ToJsonConfiguration
import org.json.JSONObject

data class BarcodeFormatDataBarExpandedConfiguration(

    /**
     * The regular expression that contents of decoded barcodes are evaluated against.
     * Empty by default.
     */
    override var regexFilter : String = "",

    /**
     * The minimum size score a barcode must have to be recognized.
     * The default value is 0.0.
     */
    override var minimumSizeScore: Double = 0.0,

    /**
     * If set to true will attempt a quiet zone extension.
     */
    override var addAdditionalQuietZone: Boolean = false,

    /**
     * Minimum size of the quiet zone.
     */
    override var minimum1DQuietZoneSize: Int = 6,

    /**
     * The minimum number of camera frames that a barcode must yield with the same recognition
     * result to be considered a valid barcode.
     * The default value is 1.
     */
    override var minimumNumberOfRequiredFramesWithEqualRecognitionResult: Int = 1,

    /**
     * How GS1 data in recognized barcodes is handled.
     */
    var gs1Handling: Gs1Handling = Gs1Handling.PARSE

) : BarcodeFormatOneDConfigurationBase(), Parcelable {

    /**
     * This matches the "_type" value that toJson writes, so a reader can pick this class from
     * serialized data.
     */
    override val _type: String = "BarcodeFormatDataBarExpandedConfiguration"

    companion object {

        @JvmStatic
        fun default(): BarcodeFormatDataBarExpandedConfiguration =
            BarcodeFormatDataBarExpandedConfiguration()

        @JvmField
        val CREATOR = object : Parcelable.Creator<BarcodeFormatDataBarExpandedConfiguration> {
            // Fields are read in the order writeToParcel wrote them, and the boolean comes back
            // from its 1/0 int. The !! calls throw if either string slot holds null.
            override fun createFromParcel(parcel: Parcel) = BarcodeFormatDataBarExpandedConfiguration(
                regexFilter = parcel.readString()!!,
                minimumSizeScore = parcel.readDouble(),
                addAdditionalQuietZone = parcel.readInt() != 0,
                minimum1DQuietZoneSize = parcel.readInt(),
                minimumNumberOfRequiredFramesWithEqualRecognitionResult = parcel.readInt(),
                gs1Handling = Gs1Handling.valueOf(parcel.readString()!!)
            )

            // The array starts with every slot set to null, and Parcel fills it.
            override fun newArray(size: Int): Array<BarcodeFormatDataBarExpandedConfiguration?> =
                arrayOfNulls(size)
        }
    }

    /**
     * Each key is optional. Numeric values are accepted as any Number and then converted, so an
     * Int 2 under "minimumSizeScore" becomes 2.0. A value of the wrong type, such as a String
     * where a Number belongs, throws ClassCastException.
     */
    constructor(source: Map<String, Any>) : this(

        regexFilter = source.getOrDefault(
            "regexFilter",
            ""
        ) as String,

        minimumSizeScore = if (source.containsKey("minimumSizeScore"))
            (source["minimumSizeScore"] as Number).toDouble()
        else 0.0,

        addAdditionalQuietZone = source.getOrDefault(
            "addAdditionalQuietZone",
            false
        ) as Boolean,

        minimum1DQuietZoneSize = if (source.containsKey("minimum1DQuietZoneSize"))
            (source["minimum1DQuietZoneSize"] as Number).toInt()
        else 6,

        minimumNumberOfRequiredFramesWithEqualRecognitionResult =
            if (source.containsKey("minimumNumberOfRequiredFramesWithEqualRecognitionResult"))
                (source["minimumNumberOfRequiredFramesWithEqualRecognitionResult"] as Number).toInt()
            else 1,

        gs1Handling = if (source.containsKey("gs1Handling"))
            Gs1Handling.fromJson(source["gs1Handling"] as String)
        else Gs1Handling.PARSE
    )

    /**
     * The JSON object is flattened with toMap and then read by the map constructor, so both share
     * the same defaults and casts.
     */
    constructor(json: JSONObject) : this(
        json.toMap()
    )

    override fun clone(): BarcodeFormatDataBarExpandedConfiguration {
        // Arguments are passed by position, so their order must follow the primary constructor's
        // parameter list.
        return BarcodeFormatDataBarExpandedConfiguration(
            /* regexFilter = */regexFilter,
            /* minimumSizeScore = */minimumSizeScore,
            /* addAdditionalQuietZone = */addAdditionalQuietZone,
            /* minimum1DQuietZoneSize = */minimum1DQuietZoneSize,
            /* minimumNumberOfRequiredFramesWithEqualRecognitionResult = */minimumNumberOfRequiredFramesWithEqualRecognitionResult,
            /* gs1Handling = */gs1Handling
        )
    }

    /**
     * The config argument is not read here, so the output is the same for every configuration.
     */
    override fun toJson(config: ToJsonConfiguration): JSONObject =
        JSONObject().apply {
            put("_type", "BarcodeFormatDataBarExpandedConfiguration")
            put("regexFilter", regexFilter)
            put("minimumSizeScore", minimumSizeScore)
            put(
                "addAdditionalQuietZone", addAdditionalQuietZone
            )
            put(
                "minimum1DQuietZoneSize",
                minimum1DQuietZoneSize
            )
            put(
                "minimumNumberOfRequiredFramesWithEqualRecognitionResult",
                minimumNumberOfRequiredFramesWithEqualRecognitionResult
            )
            // The enum is written through its own toJson form, which the map constructor reads
            // back with fromJson.
            put("gs1Handling", gs1Handling.toJson())
        }

    override fun describeContents(): Int {
        // Zero means the parcel holds no file descriptors.
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(regexFilter)
        parcel.writeDouble(minimumSizeScore)
        // Parcel has no direct boolean write here, so true is stored as 1 and false as 0, and the
        // reader treats any nonzero value as true.
        parcel.writeInt(if (addAdditionalQuietZone) 1 else 0)
        parcel.writeInt(minimum1DQuietZoneSize)
        parcel.writeInt(minimumNumberOfRequiredFramesWithEqualRecognitionResult)
        // The constant's name is stored, which Gs1Handling.valueOf turns back into the constant
        // when the parcel is read.
        parcel.writeString(gs1Handling.name)
    }
}
