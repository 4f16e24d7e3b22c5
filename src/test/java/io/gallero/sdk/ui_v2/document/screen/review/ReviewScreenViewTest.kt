package io.gallero.sdk.ui_v2.document.screen.review

import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Looper
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.navigation.NavController
import com.dravovex.app.host.renderText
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ReviewScreenViewTest {
  @Test
  fun showsThePageTurnsAndZoomsItAndSubmitHandsOnTheDocument() {
    val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    val document = GalleroSDK(activity).documentApi.createDocument()
    document.addPage(BitmapFactory.decodeFile(Uri.parse(renderText(File(activity.filesDir, "page.png"), "Page one")).path))
    var submitted: Document? = null
    val viewModel = ReviewViewModel(document, GalleroSDK(activity).fileIOProcessor(), onSubmit = { submitted = it })

    activity.setContent { ReviewScreenView(viewModel = viewModel, navController = NavController(activity)) }
    val composeView = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ComposeView
    fun shown(): Map<String?, SemanticsNode> {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
      return (composeView.getChildAt(0) as ViewRootForTest).semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)
        .associateBy { it.config.getOrNull(SemanticsProperties.Text)?.joinToString() }
    }
    fun click(text: String) = shown().getValue(text).config[SemanticsActions.OnClick].action!!()
    assertTrue(shown().keys.containsAll(listOf("Review (1)", "Back", "Add", "Rotate", "Delete", "Submit")))

    click("Rotate")
    assertEquals(ImageRotation.CLOCKWISE_90, viewModel.pages.value.single().rotation)
    viewModel.onUiAction(ReviewUiAction.PageZoomClick)
    click("Close")
    assertNull(viewModel.zoomedPage.value)
    click("Submit")
    assertSame(document, submitted)
    assertEquals(ProgressType.Submitting, viewModel.progressShowing.value)
  }
}
