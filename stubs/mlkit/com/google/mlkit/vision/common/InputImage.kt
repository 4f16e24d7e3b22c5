// Stand-in for ML Kit's InputImage (ML Kit's recognizer runs only on a device): the page image's pixels, read from its URI.
package com.google.mlkit.vision.common

import android.content.Context
import android.net.Uri
import java.awt.image.BufferedImage
import java.io.IOException
import javax.imageio.ImageIO

/**
 * Pixels only; ML Kit's InputImage also reports width, height and rotation.
 */
class InputImage private constructor(val bufferedImage: BufferedImage) {
  companion object {
    @JvmStatic
    @Throws(IOException::class)
    fun fromFilePath(context: Context, imageUri: Uri): InputImage {
      val image = context.contentResolver.openInputStream(imageUri)?.use { ImageIO.read(it) }
      return InputImage(image ?: throw IOException("Could not decode the image at $imageUri"))
    }
  }
}
