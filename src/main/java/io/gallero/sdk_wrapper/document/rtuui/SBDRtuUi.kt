/*
 * Launches ready-to-use scanner, cropping and data-extraction screens for a wrapper layer and
 * routes their activity results back to per-screen handler objects. Each start method takes
 * license info from SBDWrapper, builds a handler from the JSON configuration and the result
 * delegate, and launches its activity inside SBWrapper.runFunction. It then keeps the handler in
 * this object's matching nullable slot. onActivityResult finds the slot whose request code
 * matches, passes the result to that handler and empties the slot. Close methods force-close a
 * screen's activity, empty its slot and report success. Barcode calls are passed on to SBRtuUi.
 */
package io.gallero.sdk_wrapper.document.rtuui

import android.app.Activity
import android.content.Intent

import io.gallero.sdk.ui.view.camera.FinderDocumentScannerActivity
import io.gallero.sdk.ui.view.check.CheckScannerActivity
import io.gallero.sdk.ui.view.edit.CroppingActivity
import io.gallero.sdk.ui.view.hic.HealthInsuranceCardScannerActivity
import io.gallero.sdk.ui.view.mc.MedicalCertificateScannerActivity
import io.gallero.sdk.ui.view.vin.VinScannerActivity
import io.gallero.sdk.ui_v2.barcode.BarcodeScannerActivity
import io.gallero.sdk.ui_v2.document.DocumentScannerActivity
import io.gallero.sdk_wrapper.SBWrapper
import io.gallero.sdk_wrapper.barcode.rtuui.SBRtuUi
import io.gallero.sdk_wrapper.document.SBDWrapper
import io.gallero.sdk_wrapper.document.rtuui.check_recognizer.SBDRtuUiCheckScanner
import io.gallero.sdk_wrapper.document.rtuui.check_recognizer.SBDRtuUiLegacyCheckRecognizer
import io.gallero.sdk_wrapper.document.rtuui.credit_card_scanner.SBDRtuUiCreditCardScanner
import io.gallero.sdk_wrapper.document.rtuui.cropping.SBDRtuUiCroppingScreen
import io.gallero.sdk_wrapper.document.rtuui.cropping.SBDRtuUiLegacyCroppingScreen
import io.gallero.sdk_wrapper.document.rtuui.document_data_extractor.SBDRtuUiDDE
import io.gallero.sdk_wrapper.document.rtuui.document_scanner.SBDRtuUiDocumentScanner
import io.gallero.sdk_wrapper.document.rtuui.document_scanner.SBDRtuUiLegacyDocumentScanner
import io.gallero.sdk_wrapper.document.rtuui.document_scanner.SBDRtuUiLegacyFinderDocumentScanner
import io.gallero.sdk_wrapper.document.rtuui.ehic_scanner.SBDRtuUiEhicScanner
import io.gallero.sdk_wrapper.document.rtuui.mc_recognizer.SBDRtuUiMcRecognizer
import io.gallero.sdk_wrapper.document.rtuui.mrz_scanner.SBDRtuUiMrzScanner
import io.gallero.sdk_wrapper.document.rtuui.text_pattern_scanner.SBDRtuUiTextPatternScanner
import io.gallero.sdk_wrapper.document.rtuui.vin_scanner.SBDRtuUiLegacyVinScanner
import io.gallero.sdk_wrapper.document.rtuui.vin_scanner.SBDRtuUiVinScanner
import io.gallero.sdk_wrapper.interfaces.SBResultDelegate

import org.json.JSONObject

object SBDRtuUi {

    /**
     * Each slot holds the handler of the last launch of one screen kind, or null when no result is
     * pending. Starting the same kind twice overwrites the slot, so only the newest handler can
     * receive a result.
     */
    private var documentScanner: SBDRtuUiDocumentScanner? = null
    private var legacyDocumentScanner: SBDRtuUiLegacyDocumentScanner? = null
    private var legacyFinderDocumentScanner: SBDRtuUiLegacyFinderDocumentScanner? = null
    private var croppingScreen: SBDRtuUiCroppingScreen? = null
    private var legacyCroppingScreen: SBDRtuUiLegacyCroppingScreen? = null
    private var mrzScanner: SBDRtuUiMrzScanner? = null
    private var ehicScanner: SBDRtuUiEhicScanner? = null
    private var textPatternScanner: SBDRtuUiTextPatternScanner? = null
    private var dataExtractor: SBDRtuUiDDE? = null
    private var mcRecognizer: SBDRtuUiMcRecognizer? = null
    private var legacyCheckRecognizer: SBDRtuUiLegacyCheckRecognizer? = null
    private var legacyVinScanner: SBDRtuUiLegacyVinScanner? = null
    private var creditCardScanner: SBDRtuUiCreditCardScanner? = null
    private var checkScanner: SBDRtuUiCheckScanner? = null
    private var vinScanner: SBDRtuUiVinScanner? = null

    @JvmStatic
    fun closeDocumentScanner(activity: Activity, resultDelegate: SBResultDelegate) {
        // When no license info comes back, the method returns at once without closing anything or
        // touching the slot. Any reply to the delegate on that path comes from
        // getLicenseInfoOrReject, not from here.
        val licenseInfo = SBDWrapper.getLicenseInfoOrReject(resultDelegate) ?: return
        // The close, the slot clearing and the success reply all sit in the block handed to
        // runFunction, so none of them happen unless that call runs the block.
        SBWrapper.runFunction(licenseInfo, resultDelegate) {
            DocumentScannerActivity.forceClose(activity, false)
            // Emptying the slot means a result that still arrives for this screen's request code
            // no longer matches here and goes to the barcode fallback in onActivityResult instead.
            documentScanner = null
            // Success is sent only after the close call has returned and the slot is cleared, so
            // the caller never sees success while the handler is still registered.
            SBResultDelegate.sendSuccessOnMainThread(resultDelegate)
        }
    }

    @JvmStatic
    fun closeEhicScanner(activity: Activity, resultDelegate: SBResultDelegate) {
        val licenseInfo = SBDWrapper.getLicenseInfoOrReject(resultDelegate) ?: return
        SBWrapper.runFunction(licenseInfo, resultDelegate) {
            // The health insurance card activity's forceClose takes only the activity, unlike the
            // document scanner activities, which also take a boolean.
            HealthInsuranceCardScannerActivity.forceClose(activity)
            ehicScanner = null
            SBResultDelegate.sendSuccessOnMainThread(resultDelegate)
        }
    }

    @JvmStatic
    fun closeLegacyCheckRecognizer(activity: Activity, resultDelegate: SBResultDelegate) {
        val licenseInfo = SBDWrapper.getLicenseInfoOrReject(resultDelegate) ?: return
        SBWrapper.runFunction(licenseInfo, resultDelegate) {
            CheckScannerActivity.forceClose(activity)
            legacyCheckRecognizer = null
            SBResultDelegate.sendSuccessOnMainThread(resultDelegate)
        }
    }

    @JvmStatic
    fun closeLegacyCroppingScreen(activity: Activity, resultDelegate: SBResultDelegate) {
        val licenseInfo = SBDWrapper.getLicenseInfoOrReject(resultDelegate) ?: return
        SBWrapper.runFunction(licenseInfo, resultDelegate) {
            CroppingActivity.forceClose(activity)
            legacyCroppingScreen = null
            SBResultDelegate.sendSuccessOnMainThread(resultDelegate)
        }
    }

    @JvmStatic
    fun closeLegacyDocumentScanner(activity: Activity, resultDelegate: SBResultDelegate) {
        val licenseInfo = SBDWrapper.getLicenseInfoOrReject(resultDelegate) ?: return
        SBWrapper.runFunction(licenseInfo, resultDelegate) {
            // Fully qualified because the import names the newer ui_v2 DocumentScannerActivity,
            // which closeDocumentScanner uses. This is the older camera-package activity of the
            // same simple name.
            io.gallero.sdk.ui.view.camera.DocumentScannerActivity.forceClose(activity, false)
            legacyDocumentScanner = null
            SBResultDelegate.sendSuccessOnMainThread(resultDelegate)
        }
    }

    @JvmStatic
    fun closeLegacyFinderDocumentScanner(activity: Activity, resultDelegate: SBResultDelegate) {
        val licenseInfo = SBDWrapper.getLicenseInfoOrReject(resultDelegate) ?: return
        SBWrapper.runFunction(licenseInfo, resultDelegate) {
            FinderDocumentScannerActivity.forceClose(activity, false)
            legacyFinderDocumentScanner = null
            SBResultDelegate.sendSuccessOnMainThread(resultDelegate)
        }
    }

    @JvmStatic
    fun closeLegacyVinScanner(activity: Activity, resultDelegate: SBResultDelegate) {
        val licenseInfo = SBDWrapper.getLicenseInfoOrReject(resultDelegate) ?: return
        SBWrapper.runFunction(licenseInfo, resultDelegate) {
            VinScannerActivity.forceClose(activity)
            legacyVinScanner = null
            SBResultDelegate.sendSuccessOnMainThread(resultDelegate)
        }
    }

    @JvmStatic
    fun closeMedicalCertRecognizer(activity: Activity, resultDelegate: SBResultDelegate) {
        val licenseInfo = SBDWrapper.getLicenseInfoOrReject(resultDelegate) ?: return
        SBWrapper.runFunction(licenseInfo, resultDelegate) {
            MedicalCertificateScannerActivity.forceClose(activity)
            mcRecognizer = null
            SBResultDelegate.sendSuccessOnMainThread(resultDelegate)
        }
    }

    /**
     * Returns true when a tracked handler took the result, otherwise whatever
     * SBRtuUi.onActivityResult returns. Each branch value is an Int?, and an empty slot yields
     * null, which never equals the Int requestCode, so empty slots are skipped. Branches are tried
     * top to bottom and the first match wins. Example: only mrzScanner is set and its request code
     * is 7. A result with code 7 skips the five branches above it, matches the mrz branch, is
     * handled, clears mrzScanner and returns true.
     */
    @JvmStatic
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean =
        when (requestCode) {
            documentScanner?.requestCode -> {
                // The safe call is still needed because a mutable property cannot be smart-cast to
                // non-null after the match.
                documentScanner?.handleActivityResult(resultCode, data)
                // The slot is cleared after the handler runs, so the result is delivered only
                // once. A repeated result with the same code falls through to later branches or to
                // SBRtuUi.
                documentScanner = null
                true
            }
            legacyDocumentScanner?.requestCode -> {
                legacyDocumentScanner?.handleActivityResult(resultCode, data)
                legacyDocumentScanner = null
                true
            }
            legacyFinderDocumentScanner?.requestCode -> {
                legacyFinderDocumentScanner?.handleActivityResult(resultCode, data)
                legacyFinderDocumentScanner = null
                true
            }
            // The newer and legacy cropping screens have separate slots, so both can be pending at
            // once as long as their request codes differ.
            croppingScreen?.requestCode -> {
                croppingScreen?.handleActivityResult(resultCode, data)
                croppingScreen = null
                true
            }
            legacyCroppingScreen?.requestCode -> {
                legacyCroppingScreen?.handleActivityResult(resultCode, data)
                legacyCroppingScreen = null
                true
            }
            mrzScanner?.requestCode -> {
                mrzScanner?.handleActivityResult(resultCode, data)
                mrzScanner = null
                true
            }
            ehicScanner?.requestCode -> {
                ehicScanner?.handleActivityResult(resultCode, data)
                ehicScanner = null
                true
            }
            textPatternScanner?.requestCode -> {
                textPatternScanner?.handleActivityResult(resultCode, data)
                textPatternScanner = null
                true
            }
            dataExtractor?.requestCode -> {
                dataExtractor?.handleActivityResult(resultCode, data)
                dataExtractor = null
                true
            }
            mcRecognizer?.requestCode -> {
                mcRecognizer?.handleActivityResult(resultCode, data)
                mcRecognizer = null
                true
            }
            // The newer check scanner is tested before the legacy check recognizer. This order
            // decides the outcome only if both are pending with equal request codes.
            checkScanner?.requestCode -> {
                checkScanner?.handleActivityResult(resultCode, data)
                checkScanner = null
                true
            }
            legacyCheckRecognizer?.requestCode -> {
                legacyCheckRecognizer?.handleActivityResult(resultCode, data)
                legacyCheckRecognizer = null
                true
            }
            vinScanner?.requestCode -> {
                vinScanner?.handleActivityResult(resultCode, data)
                vinScanner = null
                true
            }
            legacyVinScanner?.requestCode -> {
                legacyVinScanner?.handleActivityResult(resultCode, data)
                legacyVinScanner = null
                true
            }
            // Last tracked slot. Anything that reaches past it, including barcode scanner results,
            // goes to the else branch.
            creditCardScanner?.requestCode -> {
                creditCardScanner?.handleActivityResult(resultCode, data)
                creditCardScanner = null
                true
            }
            // Unknown request codes are handed to the barcode RTU UI
            else -> SBRtuUi.onActivityResult(requestCode, resultCode, data)
        }

    /**
     * Passed straight on to SBRtuUi with no license check here. The default null lets callers send
     * an item identifier without mapped data.
     */
    @JvmStatic
    fun onBarcodeItemMapper(barcodeItemUUID: String, barcodeMappedDataAsJSON: JSONObject? = null) {
        SBRtuUi.onBarcodeItemMapper(barcodeItemUUID, barcodeMappedDataAsJSON)
    }

    @JvmStatic
    fun startBarcodeScanner(
        activity: Activity,
        configurationAsJSON: JSONObject,
        resultDelegate: SBResultDelegate,
        wrapperMapBarcodeItemCallback: ((JSONObject) -> Unit)? = null,
    ) {
        // The license is checked here, but the launch is not wrapped in runFunction. The license
        // info is passed on to SBRtuUi together with the ui_v2 barcode activity's result contract.
        // No slot here tracks the barcode screen, so its result reaches onActivityResult only
        // through the else branch.
        val licenseInfo = SBDWrapper.getLicenseInfoOrReject(resultDelegate) ?: return
        SBRtuUi.startBarcodeScanner(
            activity, licenseInfo, configurationAsJSON,
            resultDelegate, BarcodeScannerActivity.ResultContract(),
            wrapperMapBarcodeItemCallback,
        )
    }

    @JvmStatic
    fun startCheckScanner(
        activity: Activity,
        configurationAsJSON: JSONObject,
        resultDelegate: SBResultDelegate,
    ) {
        val licenseInfo = SBDWrapper.getLicenseInfoOrReject(resultDelegate) ?: return
        SBWrapper.runFunction(licenseInfo, resultDelegate) {
            // apply launches the activity before the assignment completes. If the constructor or
            // the launch throws, no assignment happens and the slot keeps its earlier handler.
            checkScanner = SBDRtuUiCheckScanner(configurationAsJSON, resultDelegate).apply {
                createIntentAndStartActivity(activity)
            }
        }
    }

    @JvmStatic
    fun startCreditCardScanner(
        activity: Activity,
        configurationAsJSON: JSONObject,
        resultDelegate: SBResultDelegate,
    ) {
        val licenseInfo = SBDWrapper.getLicenseInfoOrReject(resultDelegate) ?: return
        SBWrapper.runFunction(licenseInfo, resultDelegate) {
            // Same pattern as the check scanner: build from the configuration and delegate,
            // launch, then keep the handler until onActivityResult clears it. No close method here
            // clears this slot.
            creditCardScanner = SBDRtuUiCreditCardScanner(configurationAsJSON, resultDelegate).apply {
                createIntentAndStartActivity(activity)
            }
        }
    }

    @JvmStatic
    fun startCroppingScreen(
        activity: Activity,
        configurationAsJSON: JSONObject,
        resultDelegate: SBResultDelegate,
    ) {
        val licenseInfo = SBDWrapper.getLicenseInfoOrReject(resultDelegate) ?: return
        SBWrapper.runFunction(licenseInfo, resultDelegate) {
            // This slot is emptied only when onActivityResult matches its request code, since no
            // close method here targets the newer cropping screen.
            croppingScreen = SBDRtuUiCroppingScreen(configurationAsJSON, resultDelegate).apply {
                createIntentAndStartActivity(activity)
            }
        }
    }

    @JvmStatic
    fun startDocumentDataExtractor(
        activity: Activity,
        configurationAsJSON: JSONObject,
        resultDelegate: SBResultDelegate,
    ) {
        val licenseInfo = SBDWrapper.getLicenseInfoOrReject(resultDelegate) ?: return
        SBWrapper.runFunction(licenseInfo, resultDelegate) {
            // Stored in dataExtractor, which onActivityResult checks after textPatternScanner and
            // before mcRecognizer.
            dataExtractor = SBDRtuUiDDE(configurationAsJSON, resultDelegate).apply {
                createIntentAndStartActivity(activity)
            }
        }
    }

    @JvmStatic
    fun startDocumentScanner(
        activity: Activity,
        configurationAsJSON: JSONObject,
        resultDelegate: SBResultDelegate,
    ) {
        val licenseInfo = SBDWrapper.getLicenseInfoOrReject(resultDelegate) ?: return
        SBWrapper.runFunction(licenseInfo, resultDelegate) {
            // Replaces any pending document scanner handler. closeDocumentScanner and a matching
            // result are the two paths that clear this slot.
            documentScanner = SBDRtuUiDocumentScanner(configurationAsJSON, resultDelegate).apply {
                createIntentAndStartActivity(activity)
            }
        }
    }

    @JvmStatic
    fun startEhicScanner(
        activity: Activity,
        configurationAsJSON: JSONObject,
        resultDelegate: SBResultDelegate,
    ) {
        val licenseInfo = SBDWrapper.getLicenseInfoOrReject(resultDelegate) ?: return
        SBWrapper.runFunction(licenseInfo, resultDelegate) {
            // closeEhicScanner clears this slot after force-closing the health insurance card
            // activity.
            ehicScanner = SBDRtuUiEhicScanner(configurationAsJSON, resultDelegate).apply {
                createIntentAndStartActivity(activity)
            }
        }
    }

    @JvmStatic
    fun startLegacyCheckRecognizer(
        activity: Activity,
        configurationAsJSON: JSONObject,
        resultDelegate: SBResultDelegate,
    ) {
        val licenseInfo = SBDWrapper.getLicenseInfoOrReject(resultDelegate) ?: return
        SBWrapper.runFunction(licenseInfo, resultDelegate) {
            // Kept in a slot separate from checkScanner, so the legacy and newer check flows are
            // launched, closed and resolved independently.
            legacyCheckRecognizer =
                SBDRtuUiLegacyCheckRecognizer(configurationAsJSON, resultDelegate).apply {
                    createIntentAndStartActivity(activity)
                }
        }
    }

    @JvmStatic
    fun startLegacyCroppingScreen(
        activity: Activity,
        legacyPageAsJSON: JSONObject,
        configurationAsJSON: JSONObject,
        resultDelegate: SBResultDelegate
    ) {
        val licenseInfo = SBDWrapper.getLicenseInfoOrReject(resultDelegate) ?: return
        SBWrapper.runFunction(licenseInfo, resultDelegate) {
            // Unlike the other launchers, this one also takes a page description as JSON, passed
            // to the handler before the configuration.
            legacyCroppingScreen = SBDRtuUiLegacyCroppingScreen(
                legacyPageAsJSON, configurationAsJSON, resultDelegate
            ).apply { createIntentAndStartActivity(activity) }
        }
    }

    @JvmStatic
    fun startLegacyDocumentScanner(
        activity: Activity,
        configurationAsJSON: JSONObject,
        resultDelegate: SBResultDelegate,
    ) {
        val licenseInfo = SBDWrapper.getLicenseInfoOrReject(resultDelegate) ?: return
        SBWrapper.runFunction(licenseInfo, resultDelegate) {
            // closeLegacyDocumentScanner empties this slot after closing the camera-package
            // activity.
            legacyDocumentScanner =
                SBDRtuUiLegacyDocumentScanner(configurationAsJSON, resultDelegate).apply {
                    createIntentAndStartActivity(activity)
                }
        }
    }

    @JvmStatic
    fun startLegacyFinderDocumentScanner(
        activity: Activity,
        configurationAsJSON: JSONObject,
        resultDelegate: SBResultDelegate,
    ) {
        val licenseInfo = SBDWrapper.getLicenseInfoOrReject(resultDelegate) ?: return
        SBWrapper.runFunction(licenseInfo, resultDelegate) {
            // The finder variant has its own slot and its own close method, separate from the
            // plain legacy document scanner.
            legacyFinderDocumentScanner =
                SBDRtuUiLegacyFinderDocumentScanner(configurationAsJSON, resultDelegate).apply {
                    createIntentAndStartActivity(activity)
                }
        }
    }

    @JvmStatic
    fun startLegacyVinScanner(
        activity: Activity,
        configurationAsJSON: JSONObject,
        resultDelegate: SBResultDelegate,
    ) {
        val licenseInfo = SBDWrapper.getLicenseInfoOrReject(resultDelegate) ?: return
        SBWrapper.runFunction(licenseInfo, resultDelegate) {
            // closeLegacyVinScanner clears this slot. The newer vinScanner slot is independent of
            // it.
            legacyVinScanner = SBDRtuUiLegacyVinScanner(configurationAsJSON, resultDelegate).apply {
                createIntentAndStartActivity(activity)
            }
        }
    }

    @JvmStatic
    fun startMedicalCertRecognizer(
        activity: Activity,
        configurationAsJSON: JSONObject,
        resultDelegate: SBResultDelegate,
    ) {
        val licenseInfo = SBDWrapper.getLicenseInfoOrReject(resultDelegate) ?: return
        SBWrapper.runFunction(licenseInfo, resultDelegate) {
            // closeMedicalCertRecognizer clears this slot after force-closing the medical
            // certificate activity.
            mcRecognizer = SBDRtuUiMcRecognizer(configurationAsJSON, resultDelegate).apply {
                createIntentAndStartActivity(activity)
            }
        }
    }

    @JvmStatic
    fun startMrzScanner(
        activity: Activity,
        configurationAsJSON: JSONObject,
        resultDelegate: SBResultDelegate,
    ) {
        val licenseInfo = SBDWrapper.getLicenseInfoOrReject(resultDelegate) ?: return
        SBWrapper.runFunction(licenseInfo, resultDelegate) {
            // Only a matching result clears this slot, as no close method here covers the MRZ
            // screen.
            mrzScanner = SBDRtuUiMrzScanner(configurationAsJSON, resultDelegate).apply {
                createIntentAndStartActivity(activity)
            }
        }
    }

    @JvmStatic
    fun startTextPatternScanner(
        activity: Activity,
        configurationAsJSON: JSONObject,
        resultDelegate: SBResultDelegate,
    ) {
        val licenseInfo = SBDWrapper.getLicenseInfoOrReject(resultDelegate) ?: return
        SBWrapper.runFunction(licenseInfo, resultDelegate) {
            // Like the MRZ slot, this one is cleared only by onActivityResult.
            textPatternScanner =
                SBDRtuUiTextPatternScanner(configurationAsJSON, resultDelegate).apply {
                    createIntentAndStartActivity(activity)
                }
        }
    }

    @JvmStatic
    fun startVinScanner(
        activity: Activity,
        configurationAsJSON: JSONObject,
        resultDelegate: SBResultDelegate,
    ) {
        val licenseInfo = SBDWrapper.getLicenseInfoOrReject(resultDelegate) ?: return
        SBWrapper.runFunction(licenseInfo, resultDelegate) {
            // Checked in onActivityResult before legacyVinScanner. It is cleared only when a
            // result with its request code arrives.
            vinScanner = SBDRtuUiVinScanner(configurationAsJSON, resultDelegate).apply {
                createIntentAndStartActivity(activity)
            }
        }
    }

}
