// Stand-in for the Gallero SDK's hint label: a text on a rounded background, shown while visible.
package io.gallero.sdk.ui_v2.common.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import io.gallero.sdk.ui_v2.common.GalleroColor
import io.gallero.sdk.ui_v2.common.StyledText

@Composable
fun GalleroCameraHint(modifier: Modifier, visible: Boolean, backgroundColor: GalleroColor, body: StyledText) {
    if (!visible || !body.visible) return
    Text(
        text = body.text,
        color = body.color.colorOrPalette(),
        modifier = modifier
            .background(backgroundColor.colorOrPalette(), RoundedCornerShape(12.dp))
            .padding(horizontal = 12.dp, vertical = 4.dp),
    )
}
