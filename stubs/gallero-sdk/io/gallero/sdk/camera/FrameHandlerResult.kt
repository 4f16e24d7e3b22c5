// Stand-in for the Gallero SDK's frame handler result: what a frame handler made of one camera frame.
package io.gallero.sdk.camera

sealed class FrameHandlerResult {

    class Success(val value: Any) : FrameHandlerResult()

    class Failure(val message: String) : FrameHandlerResult()
}
