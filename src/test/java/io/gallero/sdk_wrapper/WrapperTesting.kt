package io.gallero.sdk_wrapper

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import io.gallero.sap.SdkLicenseInfo
import io.gallero.sdk_wrapper.document.operations.setup.SBDSetupOperations
import io.gallero.sdk_wrapper.interfaces.SBResultDelegate
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** A delegate that records how a wrapper call settled: resolved with [result] or rejected with [error]. */
class RecordingDelegate : SBResultDelegate {
  @Volatile var settled = false
  @Volatile var result: Any? = null
  @Volatile var error: String? = null

  override fun onResolvePromise(result: Any?) {
    this.result = result
    settled = true
  }

  override fun onRejectPromise(error: String) {
    this.error = error
    settled = true
  }
}

/** Makes a call with a new delegate and runs the main looper until it settles, work on the wrapper's pool included. */
fun settle(call: (SBResultDelegate) -> Unit): RecordingDelegate = RecordingDelegate().also { delegate ->
  call(delegate)
  val end = System.currentTimeMillis() + 10_000
  while (!delegate.settled && System.currentTimeMillis() < end) {
    shadowOf(Looper.getMainLooper()).idle()
    if (!delegate.settled) Thread.sleep(10)
  }
  check(delegate.settled) { "The call did not settle" }
}

/** Sets the wrapper up as the app does; with [validLicense] the test then begins behind the licence check. */
fun initializeWrapper(configuration: JSONObject = JSONObject(), validLicense: Boolean = true): RecordingDelegate =
  settle { SBDSetupOperations.initializeSdk(RuntimeEnvironment.getApplication(), configuration, it) }
    .also { if (validLicense) SdkLicenseInfo.setValidForTests() }

/** Writes a PNG of [width] x [height] with the colours [paint] gives each pixel, in the app's cache (pixels need the native graphics mode). */
fun writePng(name: String, width: Int, height: Int, paint: (x: Int, y: Int) -> Int): File =
  File(RuntimeEnvironment.getApplication().cacheDir, name).apply {
    val bitmap = Bitmap.createBitmap(IntArray(width * height) { paint(it % width, it / width) }, width, height, Bitmap.Config.ARGB_8888)
    outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
  }

/** The result of a call that must resolve. */
fun resolve(call: (SBResultDelegate) -> Unit): Any? = settle(call).also { check(it.error == null) { it.error!! } }.result

val LIGHT = Color.rgb(220, 220, 220)
val DARK = Color.rgb(40, 40, 40)

/** A light rectangle, [left] to [right] and [top] to [bottom] (ends excluded), on a dark ground: a document to detect. Gives its URI. */
fun documentPng(name: String, width: Int = 40, height: Int = 30, left: Int = 10, top: Int = 5, right: Int = 30, bottom: Int = 25): String =
  Uri.fromFile(writePng(name, width, height) { x, y -> if (x in left until right && y in top until bottom) LIGHT else DARK }).toString()

/** The bitmap of a file URI. */
fun bitmapAt(uri: String): Bitmap = BitmapFactory.decodeFile(Uri.parse(uri).path)
