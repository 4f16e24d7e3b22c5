// Stand-in for the Gallero SDK's preview frame of the document screens: the Material theme around the content.
package io.gallero.sdk.ui_v2.document.utils

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable

@Composable
fun GalleroDocumentPreview(content: @Composable () -> Unit) = MaterialTheme(content = content)
