/*
 * Hosts the review screen in a Compose activity with a one-page document and checks the bar texts,
 * rotation, zoom and submit. The page's size on screen is measured from a screenshot, as the white
 * span between the top and bottom bars, so the zoom button is hidden to keep it off that white.
 * Actions go through the screen's buttons, except zoom, which goes through the view model, and the
 * results are read from its state flows.
 */
package io.gallero.sdk.ui_v2.document.screen.review

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.navigation.NavController
import com.dravovex.app.host.bitmapAt
import com.dravovex.app.host.press
import com.dravovex.app.host.renderText
import com.dravovex.app.host.shownTexts
import com.dravovex.app.host.waitFor
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.core.ImageRotation
import io.gallero.sdk.docprocessing.Document
import io.gallero.sdk.ui_v2.document.configuration.ButtonConfiguration
import io.gallero.sdk.ui_v2.document.configuration.ReviewScreenConfiguration
import io.gallero.sdk.ui_v2.document.screen.ProgressType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ReviewScreenViewTest {
  @Test
  fun showsThePageTurnsAndZoomsItAndSubmitHandsOnTheDocument() {
    val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    // The SDK gives both the document API and the file processor the view model needs.
    val sdk = GalleroSDK(activity)
    val document = sdk.documentApi.createDocument()
    document.addPage(bitmapAt(renderText("page.png", "Page one")))
    var submitted: Document? = null
    // No zoom button over the page, whose white the screenshot measures.
    val config = ReviewScreenConfiguration(zoomButton = ButtonConfiguration(visible = false))
    // onSubmit records the document it receives, so the later check can compare identities.
    val viewModel = ReviewViewModel(document, sdk.fileIOProcessor(), config, onSubmit = { submitted = it })

    activity.setContent { ReviewScreenView(viewModel = viewModel, navController = NavController(activity)) }
    // The title counts the one page, and all bottom-bar buttons are shown.
    assertTrue(shownTexts(activity).keys.containsAll(listOf("Review (1)", "Back", "Add", "Rotate", "Delete", "Submit")))

    // Polls until the page is drawn wider than tall; before it is drawn the measured size is 0 x
    // 0, which fails the check.
    assertTrue(waitFor { shownPageSize(activity).let { (width, height) -> width > height } })
    press(activity, "Rotate")
    // One Rotate press turns the only page to CLOCKWISE_90.
    assertEquals(ImageRotation.CLOCKWISE_90, viewModel.pages.value.single().rotation)
    // After the turn, the white area is taller than wide.
    shownPageSize(activity).let { (width, height) -> assertTrue("$width x $height", height > width) }
    // The zoom button is hidden, so zoom is opened through the view model instead of a press.
    viewModel.onUiAction(ReviewUiAction.PageZoomClick)
    press(activity, "Close")
    // Close dismisses the zoomed page.
    assertNull(viewModel.zoomedPage.value)
    press(activity, "Submit")
    // onSubmit receives the very same document instance.
    assertSame(document, submitted)
    // After the submit, the screen's progress is Submitting.
    assertEquals(ProgressType.Submitting, viewModel.progressShowing.value)
  }

  /** The width and height of the white between the top bar and the bottom bar on a screenshot: the page shown. */
  private fun shownPageSize(activity: Activity): Pair<Int, Int> {
    // Only the positions of Back and Rotate are used, to bound the rows that are scanned.
    val texts = shownTexts(activity)
    val root = activity.window.decorView
    // The whole window is drawn into a bitmap so its pixels can be read.
    val shot = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888).also { root.draw(Canvas(it)) }
    // Rows from the bottom of Back up to just above the top of Rotate, keeping each pure white
    // pixel as an x, y pair.
    val white = (texts.getValue("Back").boundsInWindow.bottom.toInt() until texts.getValue("Rotate").boundsInWindow.top.toInt())
      .flatMap { y -> (0 until shot.width).filter { x -> shot.getPixel(x, y) == Color.WHITE }.map { x -> x to y } }
    // No white pixels gives 0 to 0, which fails both the wider and the taller check.
    if (white.isEmpty()) return 0 to 0
    // The spans run from the lowest to the highest coordinate, so white from x 10 to x 109 gives a
    // width of 99.
    return white.maxOf { it.first } - white.minOf { it.first } to white.maxOf { it.second } - white.minOf { it.second }
  }
}
