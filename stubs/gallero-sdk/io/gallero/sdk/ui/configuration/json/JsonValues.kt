// Stand-in for the Gallero SDK's values of the legacy screens' JSON configurations and their conversion to what the views take.
package io.gallero.sdk.ui.configuration.json

import android.content.pm.ActivityInfo
import android.graphics.Color
import android.hardware.camera2.CameraCharacteristics
import android.widget.ImageView

/** A colour as the JSON gives it ("#RRGGBB", "#AARRGGBB" or a colour name), as a colour int. */
fun String.toSdk(): Int = Color.parseColor(this)

/** How the camera's picture fills the camera view. */
enum class CameraPreviewMode { FILL_IN, FIT_IN }

fun CameraPreviewMode.toSdk(): ImageView.ScaleType = when (this) {
    CameraPreviewMode.FILL_IN -> ImageView.ScaleType.CENTER_CROP
    CameraPreviewMode.FIT_IN -> ImageView.ScaleType.FIT_CENTER
}

/** The orientation the screen is locked in; NONE leaves it free. */
enum class OrientationLockMode { NONE, PORTRAIT, LANDSCAPE }

/** The activity orientation; null for NONE. */
fun OrientationLockMode.toSdk(): Int? = when (this) {
    OrientationLockMode.NONE -> null
    OrientationLockMode.PORTRAIT -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    OrientationLockMode.LANDSCAPE -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
}

enum class CameraModule { FRONT, BACK }

/** The lens facing of the camera to use. */
fun CameraModule.toSdk(): Int = when (this) {
    CameraModule.FRONT -> CameraCharacteristics.LENS_FACING_FRONT
    CameraModule.BACK -> CameraCharacteristics.LENS_FACING_BACK
}
