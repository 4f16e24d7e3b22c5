// Stand-in for the Gallero SDK's review top bar "more" button: its content, menu toggle and size listener.
package io.gallero.sdk.ui_v2.document.screen.review

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.layout.LayoutCoordinates

@Composable
internal fun AnimatedVisibilityScope.MoreButtonContent(
    viewModel: ReviewViewModel,
    moreButtonSize: MutableIntState,
    toolbarMenuShown: MutableState<Boolean>,
) = remember { MoreButtonAnimatedContent(viewModel, moreButtonSize, toolbarMenuShown) }.invoke(this)

/** Opens the menu when it is closed and closes it when it is open. */
internal class ToolbarMenuToggle(private val menuShown: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        menuShown.value = !menuShown.value
    }
}

/** Keeps the button's height, by which the menu is shifted. */
internal class MoreButtonSizeListener(private val size: MutableIntState) : (LayoutCoordinates) -> Unit {
    override fun invoke(coordinates: LayoutCoordinates) {
        size.intValue = coordinates.size.height
    }
}
