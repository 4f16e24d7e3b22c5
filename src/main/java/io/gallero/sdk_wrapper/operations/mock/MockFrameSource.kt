/*
 * Stands in for a live camera by supplying CameraFrameSource frames from image files. Each call
 * decodes the file again through the application's content resolver, so no bitmap is cached and a
 * changed file shows on the next call.
 */
package io.gallero.sdk_wrapper.operations.mock

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri

import io.gallero.sdk.camera.CameraFrameSource
import io.gallero.sdk_wrapper.SBWrapper

/**
 * The mock camera's pictures, read from file or content URIs on each call: the frame from
 * frameImagePath, the captured picture from captureResultImagePath, or the frame when that is null.
 */
class MockFrameSource(
    val frameImagePath: String,
    val captureResultImagePath: String?,
) : CameraFrameSource {

    /**
     * This needs SBWrapper.application to be set, or the !! in decode throws.
     */
    override fun frame(): Bitmap? = decode(frameImagePath)

    override fun capturedPicture(): Bitmap? = decode(captureResultImagePath ?: frameImagePath)

    /** Null when the file holds no image; a file that cannot be opened throws. */
    private fun decode(path: String): Bitmap? =
        SBWrapper.application!!.contentResolver.openInputStream(Uri.parse(path))
            ?.use { BitmapFactory.decodeStream(it) }
}
