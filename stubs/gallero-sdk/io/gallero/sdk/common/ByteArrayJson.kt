// Stand-in for the Gallero SDK's byte buffer of JSON: bytes that travel as Base64 text.
package io.gallero.sdk.common

import android.util.Base64

class ByteArrayJson(val bytes: ByteArray) {

    companion object {
        /** Accepts wrapped Base64; text that is not Base64 throws IllegalArgumentException. */
        @JvmStatic
        fun fromBase64(base64: String): ByteArrayJson = ByteArrayJson(Base64.decode(base64, Base64.DEFAULT))
    }
}

fun ByteArray.toBase64(): String = Base64.encodeToString(this, Base64.NO_WRAP)
