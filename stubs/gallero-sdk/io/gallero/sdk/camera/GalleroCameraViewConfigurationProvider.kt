// Stand-in for the Gallero SDK's camera view configuration: the camera type every camera view of the process uses.
package io.gallero.sdk.camera

import android.graphics.Bitmap

import io.gallero.sap.SdkLicenseInfo

object GalleroCameraViewConfigurationProvider {

    @Volatile
    private var type: CameraViewType? = null

    /** The type set last; null means the device's own camera. */
    val cameraViewType: CameraViewType?
        get() = type

    /** The mock camera set last, while the licence is valid; null otherwise (the device's camera is not used here). */
    internal val mockCamera: CameraViewType.Mock?
        get() = (type as? CameraViewType.Mock)?.takeIf { SdkLicenseInfo.current.isValid }

    /** The mock camera's captured picture; null when there is none. */
    internal fun capturedPicture(): Bitmap? = mockCamera?.takeIf { it.captureEnabled }?.frameSource?.capturedPicture()

    @JvmStatic
    fun setCameraViewType(cameraViewType: CameraViewType) {
        type = cameraViewType
    }
}
