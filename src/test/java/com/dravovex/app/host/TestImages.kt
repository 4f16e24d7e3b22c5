/*
 * Makes test images in the app's cache and reads them back. writePng turns a colour-per-pixel
 * function into a PNG file and returns its URI. documentPng, renderText and renderBarcodes build
 * on writePng, and fileAt, bitmapAt and sizeAt open such URIs.
 */
package com.dravovex.app.host

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import org.robolectric.RuntimeEnvironment
import java.awt.Font
import java.awt.RenderingHints
import java.awt.image.BufferedImage
import java.io.File

/** Writes a PNG of [width] x [height] with the colours [paint] gives each pixel in the app's cache (pixels need the native graphics mode); gives its file:// URI. */
fun writePng(name: String, width: Int, height: Int, paint: (x: Int, y: Int) -> Int): String =
  File(RuntimeEnvironment.getApplication().cacheDir, name).let { file ->
    val bitmap = Bitmap.createBitmap(IntArray(width * height) { paint(it % width, it / width) }, width, height, Bitmap.Config.ARGB_8888)
    // PNG is lossless, so the quality argument leaves the pixels as painted.
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    Uri.fromFile(file).toString()
  }

val LIGHT = Color.rgb(220, 220, 220)
val DARK = Color.rgb(40, 40, 40)

/** A light rectangle, [left] to [right] and [top] to [bottom] (ends excluded), on a dark ground: a document to detect. */
fun documentPng(name: String, width: Int = 40, height: Int = 30, left: Int = 10, top: Int = 5, right: Int = 30, bottom: Int = 25): String =
  writePng(name, width, height) { x, y -> if (x in left until right && y in top until bottom) LIGHT else DARK }

/** Dark lines of text on a white page. */
fun renderText(name: String, vararg lines: String, width: Int = 900, font: Font = Font(Font.SANS_SERIF, Font.PLAIN, 44)): String {
  // Lets AWT draw without a display.
  System.setProperty("java.awt.headless", "true")
  // Each line takes 70 px, plus 80 px of margin, with baselines at 90, 160, 230 and on.
  val image = BufferedImage(width, 80 + lines.size * 70, BufferedImage.TYPE_INT_RGB)
  with(image.createGraphics()) {
    color = java.awt.Color.WHITE
    fillRect(0, 0, image.width, image.height)
    color = java.awt.Color.BLACK
    this.font = font
    setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON)
    lines.forEachIndexed { index, line -> drawString(line, 40, 90 + index * 70) }
    dispose()
  }
  return writePng(name, image.width, image.height, image::getRGB)
}

/** Each code ZXing's writer makes of (format, text), side by side on a white page. */
fun renderBarcodes(name: String, vararg codes: Pair<BarcodeFormat, String>): String {
  // QR codes are asked for at 200 by 200, and other formats at 360 by 200.
  val matrices = codes.map { (format, text) -> MultiFormatWriter().encode(text, format, if (format == BarcodeFormat.QR_CODE) 200 else 360, 200) }
  // Left edges are spaced with 40 px gaps: widths 200 and 360 give 40, 280 and 680, and the last
  // value is the page width.
  val lefts = matrices.runningFold(40) { left, matrix -> left + matrix.width + 40 }
  // 280 px high: 40 px above the codes, room for 200 px of code, and 40 px below.
  return writePng(name, lefts.last(), 280) { x, y ->
    if (matrices.indices.any { matrices[it].run { x - lefts[it] in 0 until width && y - 40 in 0 until height && get(x - lefts[it], y - 40) } }) Color.BLACK
    else Color.WHITE
  }
}

/** The file of a file:// URI. */
fun fileAt(uri: String) = File(Uri.parse(uri).path!!)

fun bitmapAt(uri: String): Bitmap = BitmapFactory.decodeFile(fileAt(uri).path)

fun sizeAt(uri: String) = bitmapAt(uri).run { width to height }
