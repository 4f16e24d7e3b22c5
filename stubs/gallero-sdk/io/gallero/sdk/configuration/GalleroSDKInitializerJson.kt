// Stand-in for the Gallero SDK's JSON configuration of the initializer: the settings a JSON text gives.
package io.gallero.sdk.configuration

import android.app.Application

import io.gallero.sdk.GalleroSDKInitializer

import org.json.JSONObject

/** Takes the licence key from "licenseKey"; the wrapper's own keys are ignored. */
fun GalleroSDKInitializer.fromJson(application: Application, json: String): GalleroSDKInitializer = apply {
    val configuration = JSONObject(json)
    licenseKey = if (configuration.isNull("licenseKey")) null else configuration.getString("licenseKey")
}
