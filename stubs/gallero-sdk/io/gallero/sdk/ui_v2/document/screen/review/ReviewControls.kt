// Stand-in for the Gallero SDK's review screen controls: the bottom bar, the more menu, the page and zoom buttons.
package io.gallero.sdk.ui_v2.document.screen.review

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp

import io.gallero.sdk.ui_v2.common.GalleroColor
import io.gallero.sdk.ui_v2.common.theme.alphaDimIf
import io.gallero.sdk.ui_v2.common.utils.textValue
import io.gallero.sdk.ui_v2.document.configuration.ButtonConfiguration
import io.gallero.sdk.ui_v2.document.configuration.ReviewBottomBarConfiguration
import io.gallero.sdk.ui_v2.document.configuration.ReviewMorePopupConfiguration
import io.gallero.sdk.ui_v2.document.screen.ProgressType

/** Add while under pagesLimit (0: no limit); rotate, delete and submit while there are pages. All wait for progress. */
@Composable
internal fun ReviewBottomBar(
    modifier: Modifier,
    configuration: ReviewBottomBarConfiguration,
    bottomBarBackground: GalleroColor,
    onUiAction: (ReviewUiAction) -> Unit,
    progressType: ProgressType?,
    pagesImported: Int,
    pagesLimit: Int,
) {
    val idle = progressType == null
    val hasPages = pagesImported > 0
    Row(
        modifier.background(bottomBarBackground.colorOrPalette()).padding(8.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        val canAdd = pagesLimit == 0 || pagesImported < pagesLimit
        ConfiguredTextButton(configuration.addButton, idle && canAdd) { onUiAction(ReviewUiAction.AddClick) }
        ConfiguredTextButton(configuration.rotateButton, idle && hasPages) { onUiAction(ReviewUiAction.RotateClick) }
        ConfiguredTextButton(configuration.deleteButton, idle && hasPages) { onUiAction(ReviewUiAction.DeleteClick) }
        ConfiguredTextButton(configuration.submitButton, idle && hasPages) { onUiAction(ReviewUiAction.SubmitClick) }
    }
}

/** The more menu, open while moreButtonVisible is set, shifted by offset pixels. */
@Composable
internal fun ReviewDropDownMenu(
    configuration: ReviewMorePopupConfiguration,
    offset: Offset,
    moreButtonVisible: MutableState<Boolean>,
    onUiAction: (ReviewUiAction) -> Unit,
) {
    DropdownMenu(
        expanded = moreButtonVisible.value,
        onDismissRequest = { moreButtonVisible.value = false },
        modifier = Modifier.background(configuration.backgroundColor.colorOrPalette()),
        offset = with(LocalDensity.current) { DpOffset(offset.x.toDp(), offset.y.toDp()) },
    ) {
        val deleteAll = configuration.deleteAllButton
        if (deleteAll.visible) {
            DropdownMenuItem(onClick = {
                moreButtonVisible.value = false
                onUiAction(ReviewUiAction.DeleteAllClick)
            }) { Text(deleteAll.text.textValue(), color = deleteAll.text.color.colorOrPalette()) }
        }
    }
}

@Composable
internal fun PageSideButton(
    modifier: Modifier,
    configuration: ButtonConfiguration,
    drawableId: Int,
    visible: Boolean,
    enabled: Boolean,
    onClick: () -> Unit,
) {
    if (!visible || !configuration.visible) return
    IconButton(onClick = onClick, modifier = modifier.alphaDimIf(!enabled), enabled = enabled) {
        Image(painterResource(drawableId), configuration.accessibilityDescription.textValue())
    }
}

@Composable
internal fun ZoomButton(modifier: Modifier, configuration: ButtonConfiguration, onClick: () -> Unit, enabled: Boolean) {
    IconButton(
        onClick = onClick,
        modifier = modifier.background(GalleroColor("#00000080").colorOrPalette(), CircleShape).alphaDimIf(!enabled),
        enabled = enabled,
    ) {
        Icon(Icons.Filled.Search, configuration.accessibilityDescription.textValue(), tint = configuration.color.colorOrPalette())
    }
}

/** A text button as configured; nothing when the configuration hides it. */
@Composable
internal fun ConfiguredTextButton(
    button: ButtonConfiguration,
    enabled: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    if (!button.visible) return
    TextButton(onClick = onClick, modifier = modifier.alphaDimIf(!enabled), enabled = enabled) {
        Text(button.text.textValue(), color = button.text.color.colorOrPalette())
    }
}
