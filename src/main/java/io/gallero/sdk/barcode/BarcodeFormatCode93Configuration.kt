/*
 * Holds the recognition settings for Code 93 barcodes and converts them between a string-keyed map
 * or JSONObject, a JSONObject built by toJson, an Android Parcel and a copy made by clone. The map
 * constructor falls back to the same defaults as the primary constructor, so a missing key and an
 * omitted argument give the same value. writeToParcel and CREATOR must keep the same field order.
 * equals and hashCode cover the same eight fields.
 */
package io.gallero.sdk.barcode

import android.os.Parcel
import android.os.Parcelable
import io.gallero.common.toMap
import io.gallero.sdk.common.ToJsonConfiguration
import org.json.JSONException
import org.json.JSONObject

data class BarcodeFormatCode93Configuration(
        override var regexFilter: String = "",
        override var minimumSizeScore: Double = 0.0,
        override var addAdditionalQuietZone: Boolean = false,
        override var minimum1DQuietZoneSize: Int = 6,
        override var minimumNumberOfRequiredFramesWithEqualRecognitionResult: Int = 1,
        var stripCheckDigits: Boolean = false,
        var minimumTextLength: Int = 1,
        var maximumTextLength: Int = 0
) : BarcodeFormatOneDConfigurationBase(), Parcelable {
  /**
   * Matches the "_type" string that toJson writes.
   */
  override val _type: String = "BarcodeFormatCode93Configuration"

  /**
   * A missing key takes the default. A key that is present with a null or wrongly typed value
   * makes its cast throw. Numeric keys accept any Number, so a value of 6.9 becomes the Int 6
   * through toInt.
   */
  constructor(source: Map<String, Any>) :
      this(
          source.let { if (it.containsKey("regexFilter")) it["regexFilter"] as String else "" },
          source.let { if (it.containsKey("minimumSizeScore")) (it["minimumSizeScore"] as Number).toDouble() else 0.0 },
          source.let { if (it.containsKey("addAdditionalQuietZone")) it["addAdditionalQuietZone"] as Boolean else false },
          source.let { if (it.containsKey("minimum1DQuietZoneSize")) (it["minimum1DQuietZoneSize"] as Number).toInt() else 6 },
          source.let { if (it.containsKey("minimumNumberOfRequiredFramesWithEqualRecognitionResult")) (it["minimumNumberOfRequiredFramesWithEqualRecognitionResult"] as Number).toInt() else 1 },
          source.let { if (it.containsKey("stripCheckDigits")) it["stripCheckDigits"] as Boolean else false },
          source.let { if (it.containsKey("minimumTextLength")) (it["minimumTextLength"] as Number).toInt() else 1 },
          source.let { if (it.containsKey("maximumTextLength")) (it["maximumTextLength"] as Number).toInt() else 0 }
  )

  /**
   * Goes through toMap, so the defaults and cast rules of the map constructor apply. A "_type"
   * entry in the input is never read.
   */
  @Throws(JSONException::class)
  constructor(json: JSONObject) : this(json.toMap())

  /**
   * Arguments are positional and must follow the primary constructor's order. Every field is a
   * String or a primitive, so the copy shares no mutable state.
   */
  public override fun clone(): BarcodeFormatCode93Configuration {
    return BarcodeFormatCode93Configuration(
        regexFilter,
        minimumSizeScore,
        addAdditionalQuietZone,
        minimum1DQuietZoneSize,
        minimumNumberOfRequiredFramesWithEqualRecognitionResult,
        stripCheckDigits,
        minimumTextLength,
        maximumTextLength
    )
  }

  /**
   * Folds the same fields that equals compares, multiplying by 31 at each step. Configurations
   * that compare equal therefore hash equal.
   */
  public override fun hashCode(): Int {
    var result = regexFilter.hashCode()
    result = 31 * result + minimumSizeScore.hashCode()
    result = 31 * result + addAdditionalQuietZone.hashCode()
    result = 31 * result + minimum1DQuietZoneSize.hashCode()
    result = 31 * result + minimumNumberOfRequiredFramesWithEqualRecognitionResult.hashCode()
    result = 31 * result + stripCheckDigits.hashCode()
    result = 31 * result + minimumTextLength.hashCode()
    result = 31 * result + maximumTextLength.hashCode()
    return result
  }

  @Throws(JSONException::class)
  override fun toJson(config: ToJsonConfiguration): JSONObject {
    val result = JSONObject()
    result.put("_type", "BarcodeFormatCode93Configuration")
    result.put("regexFilter", regexFilter)
    result.put("minimumSizeScore", minimumSizeScore)
    result.put("addAdditionalQuietZone", addAdditionalQuietZone)
    result.put("minimum1DQuietZoneSize", minimum1DQuietZoneSize)
    result.put("minimumNumberOfRequiredFramesWithEqualRecognitionResult", minimumNumberOfRequiredFramesWithEqualRecognitionResult)
    result.put("stripCheckDigits", stripCheckDigits)
    result.put("minimumTextLength", minimumTextLength)
    result.put("maximumTextLength", maximumTextLength)
    return result
  }

  override fun describeContents(): Int {
    return 0
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is BarcodeFormatCode93Configuration) return false
    if (regexFilter != other.regexFilter) return false
    // compareTo is used instead of != so that NaN equals NaN. This agrees with the bit-based
    // Double hashCode; for example, 0.0 and -0.0 are unequal under both.
    if (minimumSizeScore.compareTo(other.minimumSizeScore) != 0) return false
    if (addAdditionalQuietZone != other.addAdditionalQuietZone) return false
    if (minimum1DQuietZoneSize != other.minimum1DQuietZoneSize) return false
    if (minimumNumberOfRequiredFramesWithEqualRecognitionResult != other.minimumNumberOfRequiredFramesWithEqualRecognitionResult) return false
    if (stripCheckDigits != other.stripCheckDigits) return false
    if (minimumTextLength != other.minimumTextLength) return false
    if (maximumTextLength != other.maximumTextLength) return false
    return true
  }

  /**
   * Booleans are written as the Int 1 or 0. createFromParcel must read the fields back in exactly
   * this order.
   */
  override fun writeToParcel(out: Parcel, flags: Int) {
    out.writeString(regexFilter)
    out.writeDouble(minimumSizeScore)
    out.writeInt(if (addAdditionalQuietZone) 1 else 0)
    out.writeInt(minimum1DQuietZoneSize)
    out.writeInt(minimumNumberOfRequiredFramesWithEqualRecognitionResult)
    out.writeInt(if (stripCheckDigits) 1 else 0)
    out.writeInt(minimumTextLength)
    out.writeInt(maximumTextLength)
  }

  companion object {
    @field:JvmField
    val CREATOR: Parcelable.Creator<BarcodeFormatCode93Configuration> = object : Parcelable.Creator<BarcodeFormatCode93Configuration> {
      // Reads the fields in write order, and `!= 0` turns 1 and 0 back into Booleans. The `!!`
      // holds because regexFilter is non-nullable when it is written.
      override fun createFromParcel(source: Parcel): BarcodeFormatCode93Configuration {
        return BarcodeFormatCode93Configuration(
            regexFilter = source.readString()!!,
            minimumSizeScore = source.readDouble(),
            addAdditionalQuietZone = source.readInt() != 0,
            minimum1DQuietZoneSize = source.readInt(),
            minimumNumberOfRequiredFramesWithEqualRecognitionResult = source.readInt(),
            stripCheckDigits = source.readInt() != 0,
            minimumTextLength = source.readInt(),
            maximumTextLength = source.readInt())
      }

      override fun newArray(size: Int): Array<BarcodeFormatCode93Configuration?> {
        return arrayOfNulls(size)
      }
    }

    /**
     * Gives the no-argument defaults: an empty filter, a quiet zone of 6, 1 required frame, and
     * text lengths of 1 and 0.
     */
    @JvmStatic fun default(): BarcodeFormatCode93Configuration = BarcodeFormatCode93Configuration()
  }
}
