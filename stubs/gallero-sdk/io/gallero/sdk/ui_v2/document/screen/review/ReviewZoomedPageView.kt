// Stand-in for the Gallero SDK's zoomed page on the review screen: the page's image over the whole screen.
package io.gallero.sdk.ui_v2.document.screen.review

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.core.net.toFile

import coil.compose.AsyncImage

import io.gallero.sdk.docprocessing.Page
import io.gallero.sdk.ui_v2.document.configuration.ZoomOverlayConfiguration

/** The page's document preview, inset by padding, with the overlay's close button. */
@Composable
internal fun ReviewZoomedPageView(
    modifier: Modifier,
    configuration: ZoomOverlayConfiguration,
    page: Page,
    padding: Dp,
    onClose: () -> Unit,
) {
    Box(modifier.fillMaxSize().background(configuration.backgroundColor.colorOrPalette())) {
        AsyncImage(
            model = page.documentPreviewFileUri.toFile(),
            contentDescription = "",
            modifier = Modifier.fillMaxSize().padding(padding),
            contentScale = ContentScale.Fit,
        )
        ConfiguredTextButton(configuration.closeButton, true, Modifier.align(Alignment.TopEnd), onClose)
    }
}
