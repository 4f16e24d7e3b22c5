// Stand-in for the Gallero SDK's TIFF user field value: the base of the UserField*Value classes.
package io.gallero.sdk.tiff.model

import io.gallero.sdk.common.ToJsonConfiguration

import org.json.JSONObject

abstract class UserFieldValue {

    abstract val _type: String

    abstract fun toJson(config: ToJsonConfiguration = ToJsonConfiguration.default()): JSONObject?

    abstract fun clone(): UserFieldValue

    companion object {
        /** The value of the class its "_type" names. */
        operator fun invoke(source: Map<String, Any?>): UserFieldValue = when (source["_type"]) {
            "UserFieldDoubleValue" -> UserFieldDoubleValue(source)
            "UserFieldIntValue" -> UserFieldIntValue(source)
            "UserFieldStringValue" -> UserFieldStringValue(source)
            else -> throw IllegalArgumentException("Unknown user field value type: ${source["_type"]}")
        }
    }
}
