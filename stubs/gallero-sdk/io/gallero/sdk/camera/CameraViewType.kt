// Stand-in for the Gallero SDK's camera view types: which camera the SDK's camera views take their pictures from.
package io.gallero.sdk.camera

sealed class CameraViewType {

    /**
     * A simulated camera. Frames and the captured picture come from frameSource, read again for
     * every frame when refreshOnEachFrame is set, else once.
     */
    class Mock(
        val frameSource: CameraFrameSource,
        val refreshOnEachFrame: Boolean,
        val framesEnabled: Boolean,
        val flashAvailable: Boolean,
        val captureEnabled: Boolean,
    ) : CameraViewType()
}
