// Stand-in for the Gallero SDK's screen utilities: the navigation controller of the screens and the shown text.
package io.gallero.sdk.ui_v2.common.utils

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.navigation.NavController

import io.gallero.sdk.ui_v2.common.StyledText

/** The NavController of the screens' flow; a screen is composed inside a provider of it. */
val localNavControllerProvider = staticCompositionLocalOf<NavController> { error("No NavController provided") }

/** The text a StyledText shows. */
fun StyledText.textValue(): String = text
