/*
 * Detects barcodes in a still image. The inputs are parsed synchronously inside runFunction, so
 * malformed input rejects at once. Decoding and scanning then run on SBWrapper.threadPool, and the
 * answer comes back through SBResultDelegate on the main thread.
 */
package io.gallero.sdk_wrapper.barcode.operations.detection

import io.gallero.common.toMap
import io.gallero.sap.SdkLicenseInfo
import io.gallero.sdk.barcode.BarcodeFormatConfigurationBase
import io.gallero.sdk.barcode.BarcodeScanner
import io.gallero.sdk_wrapper.SBWrapper
import io.gallero.sdk_wrapper.exceptions.SBExceptions
import io.gallero.sdk_wrapper.extensions.toBitmap
import io.gallero.sdk_wrapper.extensions.toValidUriOrNull
import io.gallero.sdk_wrapper.interfaces.SBResultDelegate

import org.json.JSONArray
import org.json.JSONObject

/** Barcode detection on a still image, shared by the SDK wrappers. */
object SBDetectBarcodes {

    /**
     * Resolves with {"barcodes": [...]}, one entry per barcode found, of the formats listed in the
     * configuration's "barcodeFormatConfigurations" (every format without it). A bad URI or format
     * configuration is rejected before any work is queued; decoding runs on the thread pool.
     */
    @JvmStatic
    fun detectOnImage(
        licenseInfo: SdkLicenseInfo,
        imageUri: String,
        configurationAsJson: JSONObject,
        barcodeScanner: BarcodeScanner,
        resultDelegate: SBResultDelegate,
    ) {
        SBWrapper.runFunction(licenseInfo, resultDelegate) {
            // The exception is thrown before any work is queued, so runFunction's catch turns a
            // bad URI into a rejection.
            val uri = imageUri.toValidUriOrNull() ?: throw SBExceptions.SBWrapperUriParsingError(uri = imageUri)
            // A missing key gives an empty array and therefore an empty configuration list.
            val formats = configurationAsJson.optJSONArray("barcodeFormatConfigurations") ?: JSONArray()
            val formatConfigurations = (0 until formats.length()).map {
                // An entry that is not a JSON object makes getJSONObject throw JSONException here,
                // which runFunction also reports as a failure.
                BarcodeFormatConfigurationBase(formats.getJSONObject(it).toMap())
            }
            SBWrapper.threadPool.execute {
                // This block runs on a pool thread, outside runFunction's try, so it has to catch
                // and report its own failures.
                try {
                    // application was non-null when runFunction checked it before the work was
                    // queued.
                    val bitmap = uri.toBitmap(SBWrapper.application!!.contentResolver)
                    val result = barcodeScanner.scanFromBitmap(bitmap, formatConfigurations)
                    val resultJson = JSONObject().put("barcodes", JSONArray(result.barcodes.map { it.toJson() }))
                    SBResultDelegate.sendResultOnMainThread(resultDelegate, resultJson)
                } catch (e: Exception) {
                    SBResultDelegate.sendFailureOnMainThread(resultDelegate, e)
                }
            }
        }
    }
}
