// Stand-in for the Gallero SDK's logger access: the SDK's messages go to Android's log.
package io.gallero.sdk.util.log

import android.util.Log

object LoggerProvider {

    @JvmStatic
    fun getLogger(): Logger = Logger

    object Logger {
        fun i(tag: String, message: String) {
            Log.i(tag, message)
        }

        fun e(tag: String, message: String?) {
            Log.e(tag, message.toString())
        }
    }
}
