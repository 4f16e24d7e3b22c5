// Stand-in for the Gallero SDK's legacy text pattern scanner configurations: the JSON settings, the native ones, and which of each are set.
package io.gallero.sdk.ui.view.textpattern.configuration.json

import io.gallero.sdk.textpattern.CleanRecognitionResultCallback
import io.gallero.sdk.textpattern.ContentValidationCallback
import io.gallero.sdk.ui.configuration.json.CameraModule
import io.gallero.sdk.ui.configuration.json.CameraPreviewMode
import io.gallero.sdk.ui.configuration.json.OrientationLockMode

import org.json.JSONObject

/** The screen's settings; null is not set. Colours as the JSON gives them. */
data class TextPatternScannerJsonConfiguration(
    val cancelButtonTitle: String? = null,
    val replaceCancelButtonWithIcon: Boolean? = null,
    val enableCameraExplanationText: String? = null,
    val enableCameraButtonTitle: String? = null,
    val useButtonsAllCaps: Boolean? = null,
    val topBarBackgroundColor: String? = null,
    val topBarButtonsActiveColor: String? = null,
    val topBarButtonsInactiveColor: String? = null,
    val wordBoxHighlightColor: String? = null,
    val wordBoxHighlightEnabled: Boolean? = null,
    val flashEnabled: Boolean? = null,
    val cameraPreviewMode: CameraPreviewMode? = null,
    val orientationLockMode: OrientationLockMode? = null,
    val finderLineWidth: Double? = null,
    val finderLineColor: String? = null,
    val cameraOverlayColor: String? = null,
    val cameraModule: CameraModule? = null,
    val minimumNumberOfRequiredFramesWithEqualScanningResult: Int? = null,
    val maximumNumberOfAccumulatedFrames: Int? = null,
    val finderTextHintColor: String? = null,
    val ocrResolutionLimit: Double? = null,
    val touchToFocusEnabled: Boolean? = null,
    val textDataScannerStep: JSONObject? = null,
)

/** Each setting of the JSON configuration, with how it is read. */
enum class TextPatternScannerParameter(val value: (TextPatternScannerJsonConfiguration) -> Any?) {
    CancelButtonTitle({ it.cancelButtonTitle }),
    ReplaceCancelButtonWithIcon({ it.replaceCancelButtonWithIcon }),
    EnableCameraExplanationText({ it.enableCameraExplanationText }),
    EnableCameraButtonTitle({ it.enableCameraButtonTitle }),
    UseButtonsAllCaps({ it.useButtonsAllCaps }),
    TopBarBackgroundColor({ it.topBarBackgroundColor }),
    TopBarButtonsActiveColor({ it.topBarButtonsActiveColor }),
    TopBarButtonsInactiveColor({ it.topBarButtonsInactiveColor }),
    WordBoxHighlightColor({ it.wordBoxHighlightColor }),
    WordBoxHighlightEnabled({ it.wordBoxHighlightEnabled }),
    FlashEnabled({ it.flashEnabled }),
    CameraPreviewMode({ it.cameraPreviewMode }),
    OrientationLockMode({ it.orientationLockMode }),
    FinderLineWidth({ it.finderLineWidth }),
    FinderLineColor({ it.finderLineColor }),
    CameraOverlayColor({ it.cameraOverlayColor }),
    CameraModule({ it.cameraModule }),
    MinimumNumberOfRequiredFramesWithEqualScanningResult({ it.minimumNumberOfRequiredFramesWithEqualScanningResult }),
    MaximumNumberOfAccumulatedFrames({ it.maximumNumberOfAccumulatedFrames }),
    FinderTextHintColor({ it.finderTextHintColor }),
    OcrResolutionLimit({ it.ocrResolutionLimit }),
    TouchToFocusEnabled({ it.touchToFocusEnabled }),
    TextDataScannerStep({ it.textDataScannerStep }),
}

/** The parameters that are set, in the order above. */
val TextPatternScannerJsonConfiguration.iterator: List<TextPatternScannerParameter>
    get() = TextPatternScannerParameter.entries.filter { it.value(this) != null }

/** Settings given in native code: the callbacks' classes (each made anew by its no-argument constructor) and the cancel icon. */
class TextPatternScannerNativeConfiguration(
    val validationCallback: Class<out ContentValidationCallback>? = null,
    val cleanRecognitionResultCallback: Class<out CleanRecognitionResultCallback>? = null,
    val cancelButtonIcon: Int? = null,
)

sealed class TextPatternScannerNativeParam {
    /** A drawable resource. */
    class CancelButtonIcon(val value: Int) : TextPatternScannerNativeParam()
}

/** The native parameters that are set. */
val TextPatternScannerNativeConfiguration.iterator: List<TextPatternScannerNativeParam>
    get() = listOfNotNull(cancelButtonIcon?.let { TextPatternScannerNativeParam.CancelButtonIcon(it) })
