/*
 * Gives every configuration class one reading path and two writing paths. The map readers back
 * their secondary constructors, commonJson backs toJson, and writeCommonFields backs
 * writeToParcel. Both writers test for the one-dimensional base type, so a new shared field must
 * be added to the readers, the JSON and the parcel alike, in matching order.
 */
package io.gallero.sdk.barcode

import android.os.Parcel
import org.json.JSONObject

// The shared fields of the configurations that have no fields of their own: read from a map,
// written as JSON and into a parcel in one place. A missing key gives the default; a key present
// with null or a wrong type throws on the cast. Numbers accept any Number, so 6.9 reads as Int 6.

internal fun Map<String, Any>.stringOr(key: String, default: String) =
    if (containsKey(key)) get(key) as String else default

/**
 * Only a real Boolean passes: the string "true" or the number 1 throws ClassCastException.
 */
internal fun Map<String, Any>.booleanOr(key: String, default: Boolean) =
    if (containsKey(key)) get(key) as Boolean else default

internal fun Map<String, Any>.doubleOr(key: String, default: Double) =
    if (containsKey(key)) (get(key) as Number).toDouble() else default

/**
 * toInt truncates toward zero and clamps out-of-range Doubles, so 1e10 gives 2147483647. It wraps
 * Longs, so 3000000000 gives -1294967296.
 */
internal fun Map<String, Any>.intOr(key: String, default: Int) =
    if (containsKey(key)) (get(key) as Number).toInt() else default

/**
 * Keys match those the map constructors read, so the JSON read back through
 * BarcodeFormatConfigurationBase(map) gives an equal configuration.
 */
internal fun BarcodeFormatConfigurationBase.commonJson(): JSONObject = JSONObject()
    .put("_type", _type)
    .put("regexFilter", regexFilter)
    .put("minimumSizeScore", minimumSizeScore)
    .put("addAdditionalQuietZone", addAdditionalQuietZone)
    .also { json ->
        if (this is BarcodeFormatOneDConfigurationBase) {
            json.put("minimum1DQuietZoneSize", minimum1DQuietZoneSize)
            json.put("minimumNumberOfRequiredFramesWithEqualRecognitionResult", minimumNumberOfRequiredFramesWithEqualRecognitionResult)
        }
    }

/** Field order and encoding as the other configurations write them: Booleans go out as 1 or 0. */
internal fun BarcodeFormatConfigurationBase.writeCommonFields(parcel: Parcel) {
    parcel.writeString(regexFilter)
    parcel.writeDouble(minimumSizeScore)
    parcel.writeInt(if (addAdditionalQuietZone) 1 else 0)
    // The subclass check runs after the shared three values, so the two Ints always follow the
    // Boolean.
    if (this is BarcodeFormatOneDConfigurationBase) {
        parcel.writeInt(minimum1DQuietZoneSize)
        parcel.writeInt(minimumNumberOfRequiredFramesWithEqualRecognitionResult)
    }
}
