/*
 * Suspends while detecting tap gestures and sends PageZoomClick on each double tap; other tap
 * kinds get no handler here.
 */
package io.gallero.sdk.ui_v2.document.screen.review

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope

private suspend fun PointerInputScope.detectPageZoomTap(
    onUiAction: (ReviewUiAction) -> Unit
) {
    detectTapGestures(
        onDoubleTap = PageZoomTapAction(onUiAction)
    )
}
