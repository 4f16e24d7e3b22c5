/*
 * Holds a scanner configuration and a native configuration, and copies their values onto a text
 * pattern camera view, its view model and a TextPatternScanner. A caller stores both through
 * setConfiguration or the public properties, then calls applyConfigurationValue. That method walks
 * the parameter list from each configuration's iterator and sends every entry through a when to
 * the matching view, window, view model or scanner setter. Colors, modes and modules go through
 * toSdk before use. Native parameters are handled in a second pass, so a native cancel icon
 * replaces the one set by ReplaceCancelButtonWithIcon.
 */
package io.gallero.sdk.ui.view.textpattern.configuration

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.util.TypedValue
import android.view.View
import android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
import android.view.WindowManager

import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils

import io.gallero.sdk.textpattern.TextPatternScanner
import io.gallero.sdk.ui.base.R
import io.gallero.sdk.ui.configuration.json.toSdk
import io.gallero.sdk.ui.view.textpattern.TextPatternCameraView
import io.gallero.sdk.ui.view.textpattern.TextPatternScannerCameraViewModel
import io.gallero.sdk.ui.view.textpattern.configuration.json.TextPatternScannerJsonConfiguration
import io.gallero.sdk.ui.view.textpattern.configuration.json.TextPatternScannerNativeConfiguration
import io.gallero.sdk.ui.view.textpattern.configuration.json.TextPatternScannerNativeParam
import io.gallero.sdk.ui.view.textpattern.configuration.json.TextPatternScannerParameter
import io.gallero.sdk.ui.view.textpattern.configuration.json.iterator
import io.gallero.sdk.ui.view.textpattern.entity.TextPatternScannerStep

import kotlin.math.roundToInt

/**
 * The helper has no lifecycle of its own and keeps no views; it only keeps the two configuration
 * references between setConfiguration and applyConfigurationValue.
 */
@SuppressLint("ResourceType")
class TextPatternScannerConfigurationHelper {

    /**
     * Most branches read their value from here with !!, so a parameter yielded by the iterator
     * whose field is null throws a NullPointerException during apply.
     */
    var config: TextPatternScannerJsonConfiguration? = null
    /**
     * Supplies the native parameter list and the callback classes that are instantiated when
     * TextDataScannerStep is applied.
     */
    var nativeConfig: TextPatternScannerNativeConfiguration? = null

    /**
     * Only stores the references and applies nothing. Passing null for either one makes its pass
     * in applyConfigurationValue a no-op.
     */
    fun setConfiguration(config: TextPatternScannerJsonConfiguration?, nativeConfig: TextPatternScannerNativeConfiguration?) {
        this.config = config
        this.nativeConfig = nativeConfig
    }

    /**
     * Must run after setConfiguration. When TopBarBackgroundColor is present, context must be an
     * Activity, because the cast in that branch throws ClassCastException otherwise.
     */
    @SuppressLint("ResourceType")
    internal fun applyConfigurationValue(viewModel: TextPatternScannerCameraViewModel, view: TextPatternCameraView, textPatternScanner: TextPatternScanner, context: Context) {
        // Inside this block, unqualified names such as cancelView, finderOverlay and
        // wordboxPreview resolve on view.binding. Permission and description views are reached
        // through view instead.
        with(view.binding) {
            // A null configuration yields an empty list, so none of its parameters is applied.
            val parameters = config?.iterator ?: emptyList()
            // A null native configuration likewise gives an empty list, so the second pass does
            // nothing.
            val nativeParameters = nativeConfig?.iterator ?: emptyList()

            // Parameters apply in the order the iterator yields them, and the native parameters
            // after them, also when the configuration is null or empty.
            parameters.forEach { param ->
                when (param) {
                    TextPatternScannerParameter.CancelButtonTitle ->
                        cancelView.text = config?.cancelButtonTitle!!

                    TextPatternScannerParameter.ReplaceCancelButtonWithIcon -> {
                        // The icon is only set when the flag is true. False leaves the cancel view
                        // as it already is.
                        if (config?.replaceCancelButtonWithIcon!!)
                            cancelView.setImageDrawableResource(R.drawable.gallero_arrow_back_24)
                    }

                    TextPatternScannerParameter.EnableCameraExplanationText ->
                        view.permissionBinding.cameraPermissionDescription.text = config?.enableCameraExplanationText

                    TextPatternScannerParameter.EnableCameraButtonTitle ->
                        view.permissionBinding.enableCameraBtn.text = config?.enableCameraButtonTitle

                    TextPatternScannerParameter.UseButtonsAllCaps -> {
                        // One flag drives both the permission button and the cancel view.
                        config?.useButtonsAllCaps!!.let { value ->
                            view.permissionBinding.enableCameraBtn.isAllCaps = value
                            cancelView.isAllCaps = value
                        }
                    }

                    TextPatternScannerParameter.TopBarBackgroundColor -> {
                        val backgroundColor = config?.topBarBackgroundColor!!.toSdk()
                        // The status bar color is only drawn once
                        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is added, so the flag is set first.
                        val window = (context as Activity).window
                        window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                        window?.statusBarColor = backgroundColor

                        // Luminance ranges from 0 to 1. White gives 1.0 and sets the light status
                        // bar flag for dark icons; black gives 0.0 and leaves the flags alone. The
                        // assignment replaces the whole systemUiVisibility value rather than
                        // adding one flag.
                        val luminance = ColorUtils.calculateLuminance(backgroundColor);
                        val lightnessThreshold = 0.5
                        if (luminance > lightnessThreshold) {
                            window?.decorView?.systemUiVisibility = SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        }

                        cameraTopToolbar.setBackgroundColor(backgroundColor)
                        view.permissionBinding.cameraPermissionView.setBackgroundColor(backgroundColor)
                    }

                    // The two parameters share one branch, so when both are listed it runs twice
                    // with the same result. A color not in the list falls back to the SDK color
                    // resource.
                    TextPatternScannerParameter.TopBarButtonsActiveColor,
                    TextPatternScannerParameter.TopBarButtonsInactiveColor -> {
                        // Checks the whole list, not the current entry, so either color can be set
                        // even when only the other parameter triggered the branch.
                        val topBarButtonsActiveColor = if (parameters.contains(TextPatternScannerParameter.TopBarButtonsActiveColor))
                            config?.topBarButtonsActiveColor!!.toSdk()
                        else
                            ContextCompat.getColor(galleroCameraView.context, R.color.gallero_sdk_colorAccent)
                        val topBarButtonsInactiveColor = if (parameters.contains(TextPatternScannerParameter.TopBarButtonsInactiveColor))
                            config?.topBarButtonsInactiveColor!!.toSdk()
                        else
                            ContextCompat.getColor(galleroCameraView.context, R.color.gallero_sdk_camera_tool_button_color_inactive)
                        // ColorStateList takes the first state set that matches. A pressed button
                        // gets the active color even when unchecked; otherwise checked gets active
                        // and unchecked gets inactive.
                        val states = arrayOf(
                            intArrayOf(android.R.attr.state_pressed),
                            intArrayOf(android.R.attr.state_checked),
                            intArrayOf(-android.R.attr.state_checked)
                        )
                        val colors = intArrayOf(
                            topBarButtonsActiveColor,
                            topBarButtonsActiveColor,
                            topBarButtonsInactiveColor
                        )
                        val colorStateList = ColorStateList(states, colors)
                        flashIcon.setColorFilter(colorStateList)
                        cancelView.setColorFilter(colorStateList, topBarButtonsActiveColor)
                        // The permission screen views take only the active color, with no state
                        // list.
                        view.permissionBinding.cameraPermissionDescription.setTextColor(topBarButtonsActiveColor)
                        view.permissionBinding.enableCameraBtn.setTextColor(topBarButtonsActiveColor)
                        view.permissionBinding.cameraPermissionIcon.setColorFilter(topBarButtonsActiveColor)
                    }

                    TextPatternScannerParameter.WordBoxHighlightColor -> {
                        wordboxPreview.setColor(
                            config?.wordBoxHighlightColor!!.toSdk()
                        )
                    }

                    TextPatternScannerParameter.WordBoxHighlightEnabled -> {
                        // GONE also removes the preview from layout, not just from sight.
                        wordboxPreview.visibility =
                            if (config?.wordBoxHighlightEnabled!!) View.VISIBLE
                            else View.GONE
                    }

                    TextPatternScannerParameter.FlashEnabled -> {
                        viewModel.flashEnabled = config?.flashEnabled!!
                    }

                    TextPatternScannerParameter.CameraPreviewMode -> {
                        view.setCameraPreviewMode(config?.cameraPreviewMode!!.toSdk())
                    }

                    TextPatternScannerParameter.OrientationLockMode -> {
                        // toSdk can return null here. In that case the orientation mode is left
                        // unchanged instead of throwing.
                        config?.orientationLockMode!!.let { orientationLockMode ->
                            orientationLockMode.toSdk()?.let {
                                view.setCameraOrientationMode(it)
                            }
                        }
                    }

                    // The width is converted from dp and rounded to whole pixels: 2.7 dp is 8 px
                    // at density 3.0.
                    TextPatternScannerParameter.FinderLineWidth ->
                        finderOverlay.setStrokeWidth(
                            TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, config?.finderLineWidth!!.toFloat(), finderOverlay.context.resources.displayMetrics
                            ).roundToInt()
                        )

                    TextPatternScannerParameter.FinderLineColor ->
                        finderOverlay.setStrokeColor(
                            config?.finderLineColor!!.toSdk()
                        )

                    TextPatternScannerParameter.CameraOverlayColor ->
                        finderOverlay.setOverlayColor(
                            config?.cameraOverlayColor!!.toSdk()
                        )

                    TextPatternScannerParameter.CameraModule -> {
                        // Unlike most branches, this one uses ?. throughout, so a missing or
                        // unmapped module is skipped rather than throwing.
                        val module = config?.cameraModule?.toSdk()
                        if(module != null){
                            view.setCameraModule(module)
                        }
                    }

                    TextPatternScannerParameter.MinimumNumberOfRequiredFramesWithEqualScanningResult -> {
                        // Scanner settings are changed by copying, editing and setting back the
                        // configuration. Each of the three scanner branches does its own round, so
                        // each one's copy is taken after any earlier branch's setConfiguration.
                        val newConfiguration = textPatternScanner.copyCurrentConfiguration()
                        newConfiguration.setMinimumNumberOfRequiredFramesWithEqualScanningResult(
                            config?.minimumNumberOfRequiredFramesWithEqualScanningResult!!
                        )

                        textPatternScanner.setConfiguration(newConfiguration)
                    }

                    TextPatternScannerParameter.MaximumNumberOfAccumulatedFrames -> {
                        val newConfiguration = textPatternScanner.copyCurrentConfiguration()
                        newConfiguration.setMaximumNumberOfAccumulatedFrames(
                            config?.maximumNumberOfAccumulatedFrames!!
                        )

                        textPatternScanner.setConfiguration(newConfiguration)
                    }

                    TextPatternScannerParameter.FinderTextHintColor -> {
                        view.descriptionBinding.finderDescription.setTextColor(
                            config?.finderTextHintColor!!.toSdk()
                        )
                    }

                    TextPatternScannerParameter.OcrResolutionLimit -> {
                        val newConfiguration = textPatternScanner.copyCurrentConfiguration()
                        // The configured value is converted with toInt before it is stored on the
                        // copy.
                        newConfiguration.ocrResolutionLimit = config?.ocrResolutionLimit!!.toInt()
                        textPatternScanner.setConfiguration(newConfiguration)
                    }

                    TextPatternScannerParameter.TouchToFocusEnabled ->
                        galleroCameraView.setAutoFocusOnTouch(
                            config?.touchToFocusEnabled!!
                        )

                    TextPatternScannerParameter.TextDataScannerStep -> {
                        // A null step throws at step!!. The parsed step is copied so the callbacks
                        // from the native configuration replace its own.
                        val step = config?.textDataScannerStep
                        viewModel.steps = TextPatternScannerStep.fromJson(step!!).copy(
                            validationCallback = nativeConfig?.validationCallback?.let {
                                // Each apply creates a new callback instance through the class's
                                // no-argument constructor, found reflectively. A class without one
                                // makes getDeclaredConstructor throw NoSuchMethodException.
                                // Without a native configuration, both callbacks are null.
                                it.getDeclaredConstructor().newInstance()
                            },
                            cleanCallback = nativeConfig?.cleanRecognitionResultCallback?.let {
                                it.getDeclaredConstructor().newInstance()
                            }
                        )
                    }

                    else -> {
                        // do nothing
                    }
                }
            }

            // Native parameters are applied once, after the configuration parameters
            nativeParameters.forEach { nativeParam ->
                when(nativeParam) {
                    is TextPatternScannerNativeParam.CancelButtonIcon -> cancelView.setImageDrawableResource(nativeParam.value)
                    else -> {
                        // do nothing
                    }
                }
            }
        }
    }

}
