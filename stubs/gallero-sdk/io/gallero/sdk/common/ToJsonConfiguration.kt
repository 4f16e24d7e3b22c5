// Stand-in for the Gallero SDK's options of JSON serialisation: whether image pixels go into the JSON.
package io.gallero.sdk.common

class ToJsonConfiguration(val serializeImages: Boolean = false) {

    companion object {
        @JvmStatic
        fun default(): ToJsonConfiguration = ToJsonConfiguration()
    }
}
