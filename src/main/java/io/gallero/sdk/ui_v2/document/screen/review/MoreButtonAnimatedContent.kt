/*
 * Draws the top bar's more button inside an animated-visibility scope, whose scope argument goes
 * unused. A click flips the caller-owned menu-shown state, and each layout pass writes the
 * button's measured size into the caller-owned int state. While progress is showing, the button is
 * dimmed and disabled.
 */
package io.gallero.sdk.ui_v2.document.screen.review

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics

import io.gallero.sdk.ui_v2.common.theme.alphaDimIf
import io.gallero.sdk.ui_v2.common.utils.textValue

internal class MoreButtonAnimatedContent(
    private val viewModel: ReviewViewModel,
    private val moreButtonSize: MutableIntState,
    private val toolbarMenuShown: MutableState<Boolean>
) : @Composable (AnimatedVisibilityScope) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedVisibilityScope) {
        // Any non-null progress value counts as showing; the value itself is not used.
        val progressShowing = viewModel.progressShowing.collectAsState().value != null
        val accessibilityDescription = viewModel.config.topBarMoreButton.accessibilityDescription.textValue()

        // Keyless remember keeps the toggle and size-listener instances made on first composition
        // across recompositions.
        IconButton(onClick = remember { ToolbarMenuToggle(toolbarMenuShown) },
            modifier = Modifier
                .onGloballyPositioned(remember { MoreButtonSizeListener(moreButtonSize) })
                .alphaDimIf(progressShowing)
                .semantics { contentDescription = accessibilityDescription},
            enabled = !progressShowing,
            content = { MoreButtonIcon(viewModel)() }
        )
    }
}
