/*
 * Covers SBDImageOperations: rotating an image into a new file, reading image bytes as Base64 from
 * file and content URIs, and the life of image refs. Image refs are held under a unique ID,
 * counted by references, and can be hibernated, serialized, encoded and saved. They are checked
 * through imageRefInfo and through makeSnapshot, which lists every live ref with its state.
 * snapshot turns that list into a map keyed by unique ID, so a test can see which refs still
 * exist.
 */
package io.gallero.sdk_wrapper.document.operations.image_operations

import android.graphics.Color
import android.net.Uri
import android.util.Base64
import com.dravovex.app.host.bitmapAt
import com.dravovex.app.host.fileAt
import com.dravovex.app.host.sizeAt
import com.dravovex.app.host.writePng
import io.gallero.sdk_wrapper.initializeWrapper
import io.gallero.sdk_wrapper.objects
import io.gallero.sdk_wrapper.resolve
import io.gallero.sdk_wrapper.settle
import io.gallero.sdk_wrapper.utils.SBStorageUtils
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.ByteArrayInputStream
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SBDImageOperationsTest {
  private val application = RuntimeEnvironment.getApplication()
  /**
   * The error text each operation reports when a URI cannot be parsed, whether it is empty or
   * blank.
   */
  private val parsingError = "Unknown error while parsing URI"

  private fun info(id: String) = resolve { SBDImageOperations.imageRefInfo(id, it) }.toString()

  private fun snapshot() = (resolve(SBDImageOperations::makeSnapshot) as JSONObject).getJSONArray("imageRefs")
    .objects().associateBy { it.getString("uniqueId") }

  @Test
  fun rotateImageTurnsTheImageCounterClockwiseIntoANewFile() {
    initializeWrapper(JSONObject().put("storageImageFormat", "PNG"))
    val source = writePng("rotate.png", 40, 20) { x, y -> if (x == 5 && y == 3) Color.RED else Color.WHITE }
    val rotated = (resolve { SBDImageOperations.rotateImage(source, 90.0, it) } as JSONObject).getString("imageFileUri")
    assertEquals(SBStorageUtils.rotatedImagesDirectory, fileAt(rotated).parentFile)
    val bitmap = bitmapAt(rotated)
    assertEquals(20 to 40, bitmap.width to bitmap.height)
    // Turning 40 x 20 by 90 degrees counter-clockwise maps (x, y) to (y, 39 - x), so the red pixel
    // at (5, 3) moves to (3, 34) and (5, 3) is now white.
    assertEquals(Color.RED to Color.WHITE, bitmap.getPixel(3, 34) to bitmap.getPixel(5, 3))
    assertEquals(parsingError, settle { SBDImageOperations.rotateImage(" ", 90.0, it) }.error)
  }

  @Test
  fun getImageDataGivesTheBytesOfAFileOrContentUriAsBase64() {
    initializeWrapper()
    // Decodes the Base64 text the call returns, so the raw bytes can be compared.
    fun data(uri: String) = Base64.decode(
      (resolve { SBDImageOperations.getImageData(uri, it) } as JSONObject).getString("imageData"), Base64.DEFAULT)
    val file = writePng("data.png", 3, 2) { _, _ -> Color.GREEN }
    assertArrayEquals(fileAt(file).readBytes(), data(file))

    val content = Uri.parse("content://test.images/data")
    // Robolectric's content resolver serves three fixed bytes for this URI.
    shadowOf(application.contentResolver).registerInputStream(content, ByteArrayInputStream(byteArrayOf(1, 2, 3)))
    val temporaryFiles = SBStorageUtils.tmpFilesDirectory.list()!!.toSet()
    assertArrayEquals(byteArrayOf(1, 2, 3), data(content.toString()))
    // The temporary files directory lists the same files before and after, so reading a content
    // URI leaves no file behind.
    assertEquals(temporaryFiles, SBStorageUtils.tmpFilesDirectory.list()!!.toSet())
    assertEquals(parsingError, settle { SBDImageOperations.getImageData("", it) }.error)
  }

  @Test
  fun anImageRefLivesWhileReferencesRemainAndCanBeClonedHibernatedAndCleared() {
    initializeWrapper()
    val uri = writePng("ref.png", 40, 20) { _, _ -> Color.BLUE }
    // Both calls return the new ref's unique ID as a string.
    val id = resolve { SBDImageOperations.imageRefFromImageFileUri(uri, JSONObject(), it) } as String
    val clone = resolve { SBDImageOperations.imageRefClone(id, it) } as String
    assertEquals("""{"width":40,"height":20}""", info(clone))
    resolve { SBDImageOperations.imageRefHibernate(id, it) }
    // Hibernating one ref leaves its clone in memory, which shows that the clone holds its own
    // image.
    assertEquals(listOf("HIBERNATED", "IN_MEMORY"), snapshot().let { refs -> listOf(id, clone).map { refs[it]!!.getString("state") } })
    // A hibernated ref still answers with its size.
    assertEquals("""{"width":40,"height":20}""", info(id))

    // Serializing takes a second reference: the first release keeps the image, the second frees it.
    assertEquals(id, resolve { SBDImageOperations.imageRefSerialize(id, it) })
    assertEquals(id, resolve { SBDImageOperations.imageRefDeserialize(id, it) })
    // The release answers whether the ref was freed.
    assertEquals(false, resolve { SBDImageOperations.imageRefRelease(id, it) })
    assertEquals(true, resolve { SBDImageOperations.imageRefRelease(id, it) })
    assertFalse(id in snapshot())
    assertEquals("No image ref has the uniqueId $id", settle { SBDImageOperations.imageRefInfo(id, it) }.error)

    resolve { SBDImageOperations.imageRefClear(clone, it) }
    // Info on a cleared ref fails with its own message, unlike the one for a released ref.
    assertEquals("Cannot get info for image ref with uniqueId: $clone", settle { SBDImageOperations.imageRefInfo(clone, it) }.error)
    resolve(SBDImageOperations::releaseAllImageRefs)
    assertTrue(snapshot().isEmpty())
    assertEquals(parsingError, settle { SBDImageOperations.imageRefFromImageFileUri("", JSONObject(), it) }.error)
    // Deserialize parses its argument as a UUID, so a malformed one fails with the UUID parser's
    // message.
    assertEquals("Invalid UUID string: x", settle { SBDImageOperations.imageRefDeserialize("x", it) }.error)
  }

  @Test
  fun encodeAndSaveWriteTheFormatOfTheOptionsAndDecodeBackToTheSameSize() {
    initializeWrapper()
    val uri = writePng("encode.png", 30, 10) { x, _ -> if (x < 15) Color.BLACK else Color.YELLOW }
    val id = resolve { SBDImageOperations.imageRefFromImageFileUri(uri, JSONObject(), it) } as String
    // The ref is hibernated first, so encoding must work from the hibernated state.
    resolve { SBDImageOperations.imageRefHibernate(id, it) }
    val png = resolve { SBDImageOperations.imageRefEncodeImage(id, JSONObject().put("format", "PNG"), it) } as String
    // Bytes 1 to 3 of a PNG signature are the ASCII letters PNG.
    assertEquals("PNG", String(Base64.decode(png, Base64.DEFAULT), 1, 3))
    val decoded = resolve { SBDImageOperations.imageRefFromEncodedBuffer(png, JSONObject(), it) } as String
    // Decoding the encoded buffer gives a ref with the same 30 x 10 size.
    assertEquals("""{"width":30,"height":10}""", info(decoded))

    val saved = File(application.cacheDir, "saved/encode.jpg")
    val options = JSONObject().put("format", "JPEG").put("quality", 50)
    // saveImage answers with the path of the file behind the file URI it wrote.
    assertEquals(saved.path, resolve { SBDImageOperations.imageRefSaveImage(id, Uri.fromFile(saved).toString(), options, it) })
    // A JPEG file starts with the bytes FF D8, so the format in the options decides the output,
    // not the PNG source.
    assertEquals(listOf(0xFF, 0xD8), saved.readBytes().take(2).map { it.toInt() and 0xFF })
    assertEquals(30 to 10, sizeAt(saved.path))
    // A buffer that does not decode to an image is rejected.
    assertEquals("ImageRef cannot be created from this buffer",
      settle { SBDImageOperations.imageRefFromEncodedBuffer("AAAA", JSONObject(), it) }.error)
  }
}
