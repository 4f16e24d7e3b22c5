/*
 * Wraps a double user field value that can be read from a map or JSONObject, written to JSON with
 * a _type tag, parceled and cloned.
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
data class UserFieldDoubleValue(
        var value: Double
) : UserFieldValue(), Parcelable {

    /**
     * Left out of the parcel; rebuilt as this constant on each new instance.
     */
    @IgnoredOnParcel
    override val _type: String = "UserFieldDoubleValue"

    /**
     * Throws when value is missing or not a Number; an Int 3 becomes 3.0.
     */
    constructor(source: Map<String, Any?>) : this(
            value = (source.getValue("value") as Number).toDouble()
    )

    @Throws(JSONException::class)
    constructor(json: JSONObject) : this(json.toMap())


    override fun toJson(config: ToJsonConfiguration): JSONObject? {
        val json = JSONObject()
        json.put("_type", "UserFieldDoubleValue")
        json.put("value", value)
        return json
    }


    public override fun clone(): UserFieldDoubleValue {
        return UserFieldDoubleValue(value = this.value)
    }
}
