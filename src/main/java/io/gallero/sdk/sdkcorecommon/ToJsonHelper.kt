/*
 * Lets Java call ToJsonHelper.toJsonObject, which returns a new empty JSONObject.
 */
@file:JvmName("ToJsonHelper")

package io.gallero.sdk.sdkcorecommon

import io.gallero.sdk.common.ToJsonConfiguration
import org.json.JSONObject

fun toJsonObject(configuration: ToJsonConfiguration, name: String): JSONObject {
    return JSONObject()
}
