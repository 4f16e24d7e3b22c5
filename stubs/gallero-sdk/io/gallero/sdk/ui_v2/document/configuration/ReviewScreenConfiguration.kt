// Stand-in for the Gallero SDK's review screen configuration: its texts, colours and buttons, with defaults.
package io.gallero.sdk.ui_v2.document.configuration

import io.gallero.sdk.ui_v2.common.GalleroColor
import io.gallero.sdk.ui_v2.common.StyledText

private val white = GalleroColor("#FFFFFF")
private val dark = GalleroColor("#000000B3")

/** A button: whether it shows, its label, its icon tint and its spoken description. */
data class ButtonConfiguration(
    val visible: Boolean = true,
    val text: StyledText = StyledText(),
    val color: GalleroColor = white,
    val accessibilityDescription: StyledText = StyledText(),
)

/** The "page x of y" label; its title is a format string given the page number and the page count. */
data class PageCounterConfiguration(
    val visible: Boolean = true,
    val title: StyledText = StyledText("%d/%d"),
    val background: GalleroColor = dark,
)

data class ReviewBottomBarConfiguration(
    val addButton: ButtonConfiguration = ButtonConfiguration(text = StyledText("Add")),
    val rotateButton: ButtonConfiguration = ButtonConfiguration(text = StyledText("Rotate")),
    val deleteButton: ButtonConfiguration = ButtonConfiguration(text = StyledText("Delete")),
    val submitButton: ButtonConfiguration = ButtonConfiguration(text = StyledText("Submit")),
)

data class ReviewMorePopupConfiguration(
    val backgroundColor: GalleroColor = GalleroColor("#303030"),
    val deleteAllButton: ButtonConfiguration = ButtonConfiguration(text = StyledText("Delete all")),
)

data class ZoomOverlayConfiguration(
    val backgroundColor: GalleroColor = GalleroColor("#000000"),
    val closeButton: ButtonConfiguration = ButtonConfiguration(text = StyledText("Close")),
)

/** The review screen's look; topBarTitle is a format string given the page count. */
data class ReviewScreenConfiguration(
    val topBarTitle: StyledText = StyledText("Review (%d)"),
    val topBarBackButton: ButtonConfiguration = ButtonConfiguration(text = StyledText("Back")),
    val topBarMoreButton: ButtonConfiguration = ButtonConfiguration(accessibilityDescription = StyledText("More")),
    val backgroundColor: GalleroColor = GalleroColor("#1E1E1E"),
    val zoomOverlay: ZoomOverlayConfiguration = ZoomOverlayConfiguration(),
    val morePopup: ReviewMorePopupConfiguration = ReviewMorePopupConfiguration(),
    val bottomBar: ReviewBottomBarConfiguration = ReviewBottomBarConfiguration(),
    val zoomButton: ButtonConfiguration = ButtonConfiguration(accessibilityDescription = StyledText("Zoom")),
    val switchPreviousPageButton: ButtonConfiguration =
        ButtonConfiguration(accessibilityDescription = StyledText("Previous page")),
    val switchNextPageButton: ButtonConfiguration = ButtonConfiguration(accessibilityDescription = StyledText("Next page")),
    val pageCounter: PageCounterConfiguration = PageCounterConfiguration(),
)
