/*
 * Checks that SBDImageFilters writes filtered copies of an image into the filtered images
 * directory and applies filters to legacy pages, judging by the pixels of the files it produces.
 * filtered runs applyFiltersOnImage and reads back every pixel of the result. The page test
 * compares colours on both halves of a two-tone image and the parametric filters recorded on the
 * page.
 */
package io.gallero.sdk_wrapper.document.operations.image_filters

import android.graphics.Color
import com.dravovex.app.host.bitmapAt
import com.dravovex.app.host.fileAt
import com.dravovex.app.host.writePng
import io.gallero.sdk.process.ImageFilterType
import io.gallero.sdk_wrapper.initializeWrapper
import io.gallero.sdk_wrapper.legacyPage
import io.gallero.sdk_wrapper.resolve
import io.gallero.sdk_wrapper.settle
import io.gallero.sdk_wrapper.utils.SBStorageUtils
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SBDImageFiltersTest {
  private fun filter(type: String) = JSONObject().put("_type", type)

  /** The pixels of the image the filters made, from the file the call reports. */
  private fun filtered(uri: String, vararg filters: JSONObject): IntArray {
    val file = (resolve { SBDImageFilters.applyFiltersOnImage(uri, filters.toList(), it) } as JSONObject).getString("imageFileUri")
    assertEquals(SBStorageUtils.filteredImagesDirectory, fileAt(file).parentFile)
    val bitmap = bitmapAt(file)
    // getPixels with a stride of width fills the array row by row, with width * height values.
    return IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
  }

  @Test
  fun grayscaleMakesEveryPixelGreyAndBinarizationLeavesBlackAndWhite() {
    // PNG storage is lossless, so the exact colour checks below hold.
    initializeWrapper(JSONObject().put("storageImageFormat", "PNG"))
    // A 16 x 8 gradient with many distinct colours, so a grayscale result shows several grey
    // levels.
    val uri = writePng("colours.png", 16, 8) { x, y -> Color.rgb(x * 16, y * 32, 255 - x * 16) }
    val grey = filtered(uri, filter("GrayscaleFilter"))
    assertTrue(grey.all { Color.red(it) == Color.green(it) && Color.green(it) == Color.blue(it) })
    // More than two grey levels shows that the grayscale filter does not binarize.
    assertTrue(grey.distinct().size > 2)
    val binarized = filtered(uri, filter("LegacyFilter").put("filterType", ImageFilterType.BINARIZED.code))
    assertEquals(setOf(Color.BLACK, Color.WHITE), binarized.toSet())

    assertEquals("Unknown filter type: Sepia", settle { SBDImageFilters.applyFiltersOnImage(uri, listOf(filter("Sepia")), it) }.error)
    // An empty URI cannot be parsed.
    assertEquals("Unknown error while parsing URI", settle { SBDImageFilters.applyFiltersOnImage("", listOf(), it) }.error)
  }

  @Test
  fun applyFiltersOnPageStoresTheFilteredOriginalAsTheDocumentImage() {
    initializeWrapper()
    // A 20 x 10 page that is dark grey (60) left of x 10 and light grey (200) from x 10 on.
    val page = legacyPage(writePng("page.png", 20, 10) { x, _ -> if (x < 10) Color.rgb(60, 60, 60) else Color.rgb(200, 200, 200) })
    fun apply(vararg filters: JSONObject) =
      resolve { SBDImageFilters.applyFiltersOnPage(page, filters.toList(), it) } as JSONObject

    val binarized = apply(filter("BinarizationFilter").put("threshold", 128))
    assertEquals("""[{"_type":"BinarizationFilter","threshold":128}]""", binarized.getJSONArray("parametricFilters").toString())
    val document = bitmapAt(binarized.getString("documentImageFileUri"))
    // At threshold 128 the dark half turns black and the light half white, and the margins allow
    // for small changes made by storage.
    assertTrue(Color.red(document.getPixel(4, 5)) < 20 && Color.red(document.getPixel(15, 5)) > 235)
    assertTrue(fileAt(binarized.getString("documentPreviewImageFileUri")).isFile)
    // No filter stands for the legacy filter NONE.
    assertEquals("""[{"_type":"LegacyFilter","filterType":0}]""", apply().getJSONArray("parametricFilters").toString())
  }
}
