// Stand-in for the Gallero SDK's storage image format of the JSON configuration.
package io.gallero.sdk.configuration.json

enum class JsonStorageImageFormat {
    JPG,
    PNG,
}
