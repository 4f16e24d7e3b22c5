// Stand-in for the Gallero SDK's theme helper that dims a disabled control.
package io.gallero.sdk.ui_v2.common.theme

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha

fun Modifier.alphaDimIf(dim: Boolean): Modifier = alpha(if (dim) 0.4f else 1f)
