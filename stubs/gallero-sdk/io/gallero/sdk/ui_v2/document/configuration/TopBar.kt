// Stand-in for the Gallero SDK's screens' top bar: a back button, a title and extra content at the end.
package io.gallero.sdk.ui_v2.document.configuration

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import io.gallero.sdk.ui_v2.common.GalleroColor
import io.gallero.sdk.ui_v2.common.StyledText

/** What the top bar shows; the title and back button are read on every composition. */
class GalleroLocalTopBar(
    val titleContent: () -> StyledText,
    val backButtonContent: () -> ButtonConfiguration,
    val onBackClick: () -> Unit,
    val backgroundColor: GalleroColor,
    val moreContent: @Composable () -> Unit,
)

@Composable
fun TopBar(state: GalleroLocalTopBar, enabled: Boolean, onBackClick: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().height(56.dp).background(state.backgroundColor.colorOrPalette()),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        val backButton = state.backButtonContent()
        Box(Modifier.weight(1f)) {
            if (backButton.visible) {
                TextButton(onClick = { state.onBackClick(); onBackClick() }, enabled = enabled) {
                    Text(backButton.text.text, color = backButton.text.color.colorOrPalette())
                }
            }
        }
        val title = state.titleContent()
        Text(title.text, Modifier.weight(2f), color = title.color.colorOrPalette(), textAlign = TextAlign.Center)
        Box(Modifier.weight(1f), contentAlignment = Alignment.CenterEnd) { state.moreContent() }
    }
}
