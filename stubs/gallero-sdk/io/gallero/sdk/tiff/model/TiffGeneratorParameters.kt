// Stand-in for the Gallero SDK's TIFF parameters: the compression, the resolution and the user fields of each frame.
package io.gallero.sdk.tiff.model

/**
 * Read by Gson from the caller's JSON, e.g. `{"compression": "CCITT_T6", "dpi": 300, "userFields":
 * [{"tag": 65000, "value": {"_type": "UserFieldStringValue", "value": "a note"}}]}`.
 */
class TiffGeneratorParameters(
    val compression: Compression = Compression.LZW,
    val dpi: Int = 72,
    val userFields: List<UserField> = emptyList(),
) {

    /** The CCITT compressions write each frame in black and white. */
    enum class Compression(internal val imageIoName: String?) {
        NONE(null), LZW("LZW"), DEFLATE("Deflate"), PACKBITS("PackBits"), JPEG("JPEG"), CCITT_T4("CCITT T.4"), CCITT_T6("CCITT T.6")
    }

    /** A tag of the caller's own (the private tags are 32768 to 65535) holding an int, a double or a string. */
    class UserField(val tag: Int, val value: UserFieldValue)

    companion object {
        @JvmStatic
        fun default(): TiffGeneratorParameters = TiffGeneratorParameters()
    }
}
