// Stand-in for the Gallero SDK's screen modifiers: the safe content area and the zoom transition's image.
package io.gallero.sdk.ui_v2.common.components

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.safeContent
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** Keeps the content clear of the system bars and cut-outs at the sides, and at the top and bottom where asked. */
@Composable
fun Modifier.safeContentArea(top: Boolean, bottom: Boolean): Modifier {
    var sides = WindowInsetsSides.Horizontal
    if (top) sides += WindowInsetsSides.Top
    if (bottom) sides += WindowInsetsSides.Bottom
    return windowInsetsPadding(WindowInsets.safeContent.only(sides))
}

/** The image a page's zoom starts from; the stand-in's zoom overlay opens without a shared transition, so it adds nothing. */
@Suppress("UNUSED_PARAMETER")
fun Modifier.sharedZoomImage(key: Any): Modifier = this
