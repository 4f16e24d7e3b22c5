package com.dravovex.app.host

import android.net.Uri
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import java.awt.Color
import java.awt.Font
import java.awt.RenderingHints
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** Renders dark lines of text on a white page into a PNG file and gives its file:// URI. */
fun renderText(file: File, vararg lines: String, width: Int = 900): String {
  System.setProperty("java.awt.headless", "true")
  val image = BufferedImage(width, 80 + lines.size * 70, BufferedImage.TYPE_INT_RGB)
  val g = image.createGraphics()
  g.color = Color.WHITE
  g.fillRect(0, 0, image.width, image.height)
  g.color = Color.BLACK
  g.font = Font(Font.SANS_SERIF, Font.PLAIN, 44)
  g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON)
  lines.forEachIndexed { index, line -> g.drawString(line, 40, 90 + index * 70) }
  g.dispose()
  file.parentFile?.mkdirs()
  ImageIO.write(image, "png", file)
  return Uri.fromFile(file).toString()
}

/** Draws each code ZXing's writer makes of (format, text) side by side on a white page into a PNG file; gives its file:// URI. */
fun renderBarcodes(file: File, vararg codes: Pair<BarcodeFormat, String>): String {
  val matrices = codes.map { (format, text) -> MultiFormatWriter().encode(text, format, if (format == BarcodeFormat.QR_CODE) 200 else 360, 200) }
  val image = BufferedImage(40 + matrices.sumOf { it.width + 40 }, 280, BufferedImage.TYPE_INT_RGB)
  for (x in 0 until image.width) for (y in 0 until image.height) image.setRGB(x, y, 0xFFFFFF)
  var left = 40
  for (matrix in matrices) {
    for (x in 0 until matrix.width) for (y in 0 until matrix.height) if (matrix[x, y]) image.setRGB(left + x, 40 + y, 0)
    left += matrix.width + 40
  }
  file.parentFile?.mkdirs()
  ImageIO.write(image, "png", file)
  return Uri.fromFile(file).toString()
}
