package io.gallero.sdk.ui_v2.document.screen.review

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.navigation.NavController
import com.dravovex.app.host.bitmapAt
import com.dravovex.app.host.press
import com.dravovex.app.host.renderText
import com.dravovex.app.host.shownTexts
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.core.ImageRotation
import io.gallero.sdk.docprocessing.Document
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
    val document = GalleroSDK(activity).documentApi.createDocument()
    document.addPage(bitmapAt(renderText("page.png", "Page one")))
    var submitted: Document? = null
    val viewModel = ReviewViewModel(document, GalleroSDK(activity).fileIOProcessor(), onSubmit = { submitted = it })

    activity.setContent { ReviewScreenView(viewModel = viewModel, navController = NavController(activity)) }
    assertTrue(shownTexts(activity).keys.containsAll(listOf("Review (1)", "Back", "Add", "Rotate", "Delete", "Submit")))

    press(activity, "Rotate")
    assertEquals(ImageRotation.CLOCKWISE_90, viewModel.pages.value.single().rotation)
    viewModel.onUiAction(ReviewUiAction.PageZoomClick)
    press(activity, "Close")
    assertNull(viewModel.zoomedPage.value)
    press(activity, "Submit")
    assertSame(document, submitted)
    assertEquals(ProgressType.Submitting, viewModel.progressShowing.value)
  }
}
