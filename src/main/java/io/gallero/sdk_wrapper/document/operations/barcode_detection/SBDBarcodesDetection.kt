package io.gallero.sdk_wrapper.document.operations.barcode_detection

import io.gallero.sdk_wrapper.barcode.operations.detection.SBDetectBarcodes
import io.gallero.sdk_wrapper.document.SBDWrapper
import io.gallero.sdk_wrapper.interfaces.SBResultDelegate
import org.json.JSONObject

/**
 * The methods of the "SBDBarcodesDetection" object allow to use barcode detection on passed images.
 */
object SBDBarcodesDetection {

  /**
   * Detects barcodes on a given image.
   *
   * @param imageUri the URI (as string) for the image that will need to get scanned for barcodes.
   * @param barcodeScannerConfigurationAsJson the (configuration JSON) parameters object for the barcode scanner.
   * @param resultDelegate the result delegate for the asynchronous callback, which executes after the task of Barcode detection has finished.
   */
  @JvmStatic
  fun detectOnImage(imageUri: String, barcodeScannerConfigurationAsJson: JSONObject, resultDelegate: SBResultDelegate) {
    // Returns without scanning when no license info is obtained.
    val licenseInfo = SBDWrapper.getLicenseInfoOrReject(resultDelegate) ?: return

    // Detection runs in the shared barcode routine with the scanner instance held by SBDWrapper;
    // resultDelegate is passed on to it.
    SBDetectBarcodes.detectOnImage(
      licenseInfo,
      imageUri,
      barcodeScannerConfigurationAsJson,
      SBDWrapper.barcodeScanner,
      resultDelegate
    )
  }
}
