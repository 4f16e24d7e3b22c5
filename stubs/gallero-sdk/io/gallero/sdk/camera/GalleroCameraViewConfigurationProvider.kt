// Stand-in for the Gallero SDK's camera view configuration: the camera type every camera view of the process uses.
package io.gallero.sdk.camera

object GalleroCameraViewConfigurationProvider {

    @Volatile
    private var type: CameraViewType? = null

    /** The type set last; null means the device's own camera. */
    val cameraViewType: CameraViewType?
        get() = type

    @JvmStatic
    fun setCameraViewType(cameraViewType: CameraViewType) {
        type = cameraViewType
    }
}
