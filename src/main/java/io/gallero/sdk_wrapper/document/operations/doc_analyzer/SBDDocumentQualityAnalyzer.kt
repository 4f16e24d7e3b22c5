package io.gallero.sdk_wrapper.document.operations.doc_analyzer

import android.graphics.Bitmap
import io.gallero.sdk.process.DocumentQualityAnalyzerConfiguration
import io.gallero.sdk_wrapper.SBWrapper
import io.gallero.sdk_wrapper.document.SBDWrapper
import io.gallero.sdk_wrapper.document.extensions.toBitmapWithDecoding
import io.gallero.sdk_wrapper.exceptions.SBExceptions
import io.gallero.sdk_wrapper.extensions.toValidUriOrNull
import io.gallero.sdk_wrapper.interfaces.SBResultDelegate
import org.json.JSONObject

/**
 * The methods of the "SBDDocumentQualityAnalyzer" object allow to analyze images for various issues, such as blurriness.
 */
object SBDDocumentQualityAnalyzer {

  /**
   * Analyzes an image for various issues, such as blurriness.
   * If the images does not exist, or point to a non-image file (which cannot be loaded), an error will be thrown.
   *
   * @param imageUri the URI (as string) for the image that will be analyzed for various issues.
   * @param configurationAsJson the (configuration JSON) parameters object that represent configuration within which the analysis should be done.
   * @param resultDelegate the result delegate for the asynchronous callback, which executes after the task of the image analysis has finished.
   * Fails with [SBExceptions.SBWrapperUriParsingError] if the image could not be loaded, and with
   * [SBExceptions.SBWrapperBaseRuntimeException] if the Document quality analyzer gave no result.
   * On success the analyzer result is sent as JSON to the [resultDelegate].
   * @see [DocumentQualityAnalyzer.analyzeOnBitmap] (In the Android native SDK.)
   */
  @JvmStatic
  fun analyze(imageUri: String, configurationAsJson: JSONObject, resultDelegate: SBResultDelegate) {
    val licenseInfo = SBDWrapper.getLicenseInfoOrReject(resultDelegate) ?: return

    SBWrapper.runFunction(licenseInfo, resultDelegate) {
      // An unparsable URI string and an undecodable image both fail with SBWrapperUriParsingError.
      imageUri.toValidUriOrNull()?.let { uri ->
        val imageUriAsBitmap = uri.toBitmapWithDecoding(SBWrapper.application!!.contentResolver)

        if (imageUriAsBitmap != null) {
          // Decoding happens before this hand-off; analysis errors on the pool thread are reported
          // by analyzeAndReply, not by runFunction.
          SBWrapper.threadPool.execute {
            analyzeAndReply(resultDelegate, imageUriAsBitmap, configurationAsJson)
          }
        } else {
          throw SBExceptions.SBWrapperUriParsingError()
        }
      } ?: throw SBExceptions.SBWrapperUriParsingError()
    }
  }

  /**
   * Runs on a pool thread and owns the bitmap, recycling it whatever the outcome.
   */
  private fun analyzeAndReply(
    resultDelegate: SBResultDelegate,
    imageUriAsBitmap: Bitmap,
    configurationAsJson: JSONObject
  ) {
    try {
      // Each call sets its own configuration on the shared analyzer before analyzing.
      SBDWrapper.documentQualityAnalyzer
        .apply { setConfiguration(DocumentQualityAnalyzerConfiguration(configurationAsJson)) }
        .analyzeOnBitmap(imageUriAsBitmap, 0)
        ?.use {
          val analyzeResultAsJson = it.toJson()

          SBResultDelegate.sendResultOnMainThread(resultDelegate, analyzeResultAsJson)
        }
        ?: run {
          throw SBExceptions.SBWrapperBaseRuntimeException("Document quality analyzer failed")
        }
    } catch(e: Exception) {
      SBResultDelegate.sendFailureOnMainThread(resultDelegate, e)
    } finally {
      imageUriAsBitmap.recycle()
    }
  }
}
