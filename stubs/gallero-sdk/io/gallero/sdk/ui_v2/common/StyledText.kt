// Stand-in for the Gallero SDK's screen text: a text with its colour and whether it shows.
package io.gallero.sdk.ui_v2.common

data class StyledText(
    val text: String = "",
    val color: GalleroColor = GalleroColor("#FFFFFF"),
    val visible: Boolean = true,
)
