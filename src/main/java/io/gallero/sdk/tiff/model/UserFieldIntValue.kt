/*
 * Wraps an integer user field value read from a map or JSONObject, written to JSON under _type and
 * value, parceled and cloned.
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
data class UserFieldIntValue(
        var value: Int
) : UserFieldValue(), Parcelable {

    @IgnoredOnParcel
    override val _type: String = "UserFieldIntValue"

    /**
     * Any Number is accepted and converted with toInt, so 2.9 becomes 2; a missing key or
     * non-number throws.
     */
    constructor(source: Map<String, Any?>) : this(
            value = (source.getValue("value") as Number).toInt()
    )


    @Throws(JSONException::class)
    constructor(json: JSONObject) : this(json.toMap())

    /**
     * The config argument is not read.
     */
    override fun toJson(config: ToJsonConfiguration): JSONObject? {
        val json = JSONObject()
        json.put("_type", "UserFieldIntValue")
        json.put("value", value)
        return json
    }



    public override fun clone(): UserFieldIntValue {
        return UserFieldIntValue(value = this.value)
    }
}
