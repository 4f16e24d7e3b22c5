/*
 * Draws the vertical three-dot icon tinted with the configured more-button color; its description
 * is empty because the enclosing button sets one through semantics.
 */
package io.gallero.sdk.ui_v2.document.screen.review

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.runtime.Composable

internal class MoreButtonIcon(
    private val viewModel: ReviewViewModel
) : @Composable () -> Unit {
    @Composable
    override fun invoke() =
        Icon(Icons.Filled.MoreVert, contentDescription = "",
            tint = viewModel.config.topBarMoreButton.color.colorOrPalette())
}
