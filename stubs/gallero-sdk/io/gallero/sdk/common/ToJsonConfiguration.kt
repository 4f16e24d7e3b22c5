// Stand-in for the Gallero SDK's options of JSON serialisation (the images' issue adds what they choose).
package io.gallero.sdk.common

class ToJsonConfiguration internal constructor() {

    companion object {
        @JvmStatic
        fun default(): ToJsonConfiguration = ToJsonConfiguration()
    }
}
