/*
 * Two constants; SBWrapper.sdkType starts as DS until it is set otherwise.
 */
package io.gallero.sdk_wrapper.enums

/**
 * The SDK the wrapper serves: DS the Document SDK, BS the Barcode SDK. It decides which storage
 * folders the wrapper keeps.
 */
enum class SBSDKType {
    DS,
    BS,
}
