/*
 * Checks the TIFF files the wrapper writes, both from image URIs with a given configuration and
 * from a stored document with the defaults. The tiff helper settles a call and opens the file
 * named by its tiffFileUri with the JDK's TIFF reader. It then turns each frame's metadata into a
 * TIFFDirectory, so the tests compare tag values frame by frame.
 */
package io.gallero.sdk_wrapper.document.operations.tif

import com.dravovex.app.host.documentPng
import com.dravovex.app.host.fileAt
import io.gallero.sdk_wrapper.document.operations.document.SBDDocument
import io.gallero.sdk_wrapper.initializeWrapper
import io.gallero.sdk_wrapper.interfaces.SBResultDelegate
import io.gallero.sdk_wrapper.resolve
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import javax.imageio.ImageIO
import javax.imageio.plugins.tiff.BaselineTIFFTagSet.COMPRESSION_CCITT_T_6
import javax.imageio.plugins.tiff.BaselineTIFFTagSet.COMPRESSION_LZW
import javax.imageio.plugins.tiff.BaselineTIFFTagSet.TAG_BITS_PER_SAMPLE
import javax.imageio.plugins.tiff.BaselineTIFFTagSet.TAG_COMPRESSION
import javax.imageio.plugins.tiff.BaselineTIFFTagSet.TAG_IMAGE_WIDTH
import javax.imageio.plugins.tiff.BaselineTIFFTagSet.TAG_X_RESOLUTION
import javax.imageio.plugins.tiff.TIFFDirectory
import javax.imageio.plugins.tiff.TIFFImageReadParam

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SBDTiffTest {
  /** Each frame's tags. */
  private fun tiff(call: (SBResultDelegate) -> Unit): List<TIFFDirectory> =
    ImageIO.createImageInputStream(fileAt((resolve(call) as JSONObject).getString("tiffFileUri"))).use { input ->
      // The JDK's reader, whose metadata is a TIFFDirectory's.
      val reader = ImageIO.getImageReadersByFormatName("tiff").asSequence().first { it.javaClass.name.startsWith("com.sun.") }
      reader.input = input
      // Without readUnknownTags, the private tags 65000 and 65001 given as user fields would not
      // be read into the metadata.
      val param = TIFFImageReadParam().apply { readUnknownTags = true }
      // getNumImages(true) reads through the file to count its frames, giving one TIFFDirectory
      // per frame.
      List(reader.getNumImages(true)) { TIFFDirectory.createFromMetadata(reader.readAll(it, param).metadata) }
    }

  /**
   * The first value of each tag, in the order the tags are given.
   */
  private fun TIFFDirectory.ints(vararg tags: Int) = tags.map { getTIFFField(it).getAsInt(0) }

  /**
   * A user field in the form the configuration takes it: the tag number and a typed value.
   */
  private fun userField(tag: Int, type: String, value: Any) =
    JSONObject().put("tag", tag).put("value", JSONObject().put("_type", type).put("value", value))

  @Test
  fun aTiffHasAFrameForEachImageWithTheCompressionResolutionAndUserFieldsGiven() {
    initializeWrapper()
    // Two images of different widths, so each frame can be matched to its image; the assertions
    // expect 40 and 60 pixels.
    val images = JSONArray(listOf(documentPng("one.png"), documentPng("two.png", width = 60)))
    val configuration = JSONObject().put("compression", "CCITT_T6").put("dpi", 300).put("userFields", JSONArray()
      .put(userField(65000, "UserFieldStringValue", "a note")).put(userField(65001, "UserFieldIntValue", 7)))
    val frames = tiff { SBDTiff.write(JSONObject().put("imageFileUris", images).put("configuration", configuration), it) }
    // Width, compression (CCITT T.6, black and white), x resolution, and the user fields.
    assertEquals(listOf(40, 60), frames.map { it.ints(TAG_IMAGE_WIDTH).single() })
    for (frame in frames) {
      // Compression, resolution and user fields apply alike to every frame.
      assertEquals(listOf(COMPRESSION_CCITT_T_6, 300, 7), frame.ints(TAG_COMPRESSION, TAG_X_RESOLUTION, 65001))
      assertEquals("a note", frame.getTIFFField(65000).getAsString(0))
    }

    // A document made without detection; the later assertion expects its pages to keep the images'
    // widths.
    val document = resolve { SBDDocument.create(JSONObject().put("imageFileUris", images).put("documentDetection", false), it) }
    // The default: LZW, 8 bits per sample.
    val fromDocument = tiff { SBDTiff.createFromDocument(JSONObject().put("documentID", (document as JSONObject).getString("uuid")), it) }
    assertEquals(listOf(listOf(40, 8, COMPRESSION_LZW), listOf(60, 8, COMPRESSION_LZW)),
      fromDocument.map { it.ints(TAG_IMAGE_WIDTH, TAG_BITS_PER_SAMPLE, TAG_COMPRESSION) })
  }
}
