/*
 * Wraps a string user field value built from a map or JSONObject and written to JSON with its
 * _type tag; it is parceled and cloneable.
 */
package io.gallero.sdk.tiff.model

import android.os.Parcelable
import io.gallero.common.toMap
import io.gallero.sdk.common.ToJsonConfiguration
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import org.json.JSONException
import org.json.JSONObject

@Parcelize
data class UserFieldStringValue(
        var value: String
) : UserFieldValue(), Parcelable {

    @IgnoredOnParcel
    override val _type: String = "UserFieldStringValue"

    /**
     * Throws when value is missing, null or not a String; no conversion is made.
     */
    constructor(source: Map<String, Any?>) : this(
            value = source.getValue("value") as String
    )


    @Throws(JSONException::class)
    constructor(json: JSONObject) : this(json.toMap())

    override fun toJson(config: ToJsonConfiguration): JSONObject? {
        val json = JSONObject()
        json.put("_type", "UserFieldStringValue")
        json.put("value", value)
        return json
    }



    /**
     * Returns a new instance sharing the same immutable String.
     */
    public override fun clone(): UserFieldStringValue {
        return UserFieldStringValue(value = this.value)
    }
}
