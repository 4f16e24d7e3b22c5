/*
 * Switches the camera view to a mock source fed by image files. Inside SBWrapper.runFunction,
 * camera parses the JSON arguments and builds a CameraViewType.Mock around a MockFrameSource. It
 * installs that through GalleroCameraViewConfigurationProvider, then reports success on the main
 * thread.
 */
package io.gallero.sdk_wrapper.operations.mock

import io.gallero.sap.SdkLicenseInfo
import io.gallero.sdk.camera.CameraViewType
import io.gallero.sdk.camera.GalleroCameraViewConfigurationProvider
import io.gallero.sdk_wrapper.SBWrapper
import io.gallero.sdk_wrapper.interfaces.SBResultDelegate
import org.json.JSONObject

object SBMock {

    fun camera(
        licenseInfo: SdkLicenseInfo,
        argsAsJson: JSONObject,
        resultDelegate: SBResultDelegate
    ) {
        SBWrapper.runFunction(licenseInfo, resultDelegate) {
            val params = SBWrapper.gson.fromJson(argsAsJson.toString(), SBMockCameraArguments::class.java)

            // Reading these getters checks both URIs first, so a bad one throws before
            // setCameraViewType runs and the current view type stays in place.
            val framePath = params.frameImagePath
            val capturePath = params.capturedImagePath

            val cameraViewType = CameraViewType.Mock(
                MockFrameSource(
                    frameImagePath = framePath,
                    captureResultImagePath = capturePath,
                ),
                params.refreshOnEachFrame,
                true,
                false,
                true
            )

            GalleroCameraViewConfigurationProvider.setCameraViewType(cameraViewType)

            SBResultDelegate.sendSuccessOnMainThread(resultDelegate)
        }
    }
}
