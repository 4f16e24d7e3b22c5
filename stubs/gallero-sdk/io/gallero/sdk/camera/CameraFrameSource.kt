// Stand-in for the Gallero SDK's source of simulated camera pictures, as a mock camera view type holds it.
package io.gallero.sdk.camera

import android.graphics.Bitmap

interface CameraFrameSource {

    /** The picture of the next preview frame, or null when there is none. */
    fun frame(): Bitmap?

    /** The picture a capture returns, or null when there is none. */
    fun capturedPicture(): Bitmap?
}
