/*
 * Sets up and clears the native document SDK through the wrapper. initializeSdk stores the
 * application, SDK type and Gson in shared SBWrapper state and reads wrapper options from the
 * configuration JSON. It then builds a GalleroSDKInitializer, picks the native and wrapper storage
 * folders, initializes the SDK and passes the license info to
 * setWrapperInitializationAndSendResult. cleanup first needs license info from SBDWrapper. It then
 * deletes documents, snapped and draft data, legacy pages and wrapper storage on the shared thread
 * pool, and reports the outcome through the delegate.
 */
package io.gallero.sdk_wrapper.document.operations.setup

import android.app.Application
import android.util.Log

import androidx.core.net.toFile

import io.gallero.sap.IGalleroSDKLicenseErrorHandler
import io.gallero.sap.SdkLicenseInfo
import io.gallero.sdk.GalleroSDKInitializer
import io.gallero.sdk.configuration.fromJson
import io.gallero.sdk.persistence.page.PageStorageSettings
import io.gallero.sdk.util.log.LoggerProvider
import io.gallero.sdk_wrapper.SBWrapper
import io.gallero.sdk_wrapper.document.SBDWrapper
import io.gallero.sdk_wrapper.enums.SBSDKType
import io.gallero.sdk_wrapper.exceptions.SBExceptions
import io.gallero.sdk_wrapper.interfaces.SBResultDelegate
import io.gallero.sdk_wrapper.utils.SBStorageUtils

import java.io.File

import org.json.JSONObject

object SBDSetupOperations {

    @JvmStatic
    fun cleanup(resultDelegate: SBResultDelegate) {
        // A null license info ends cleanup here, and no storage is touched.
        val licenseInfo: SdkLicenseInfo = SBDWrapper.getLicenseInfoOrReject(resultDelegate) ?: return


        SBWrapper.runFunction(
            licenseInfo = licenseInfo,
            resultDelegate = resultDelegate
        ) {
            LoggerProvider.getLogger().i(
                SBWrapper.loggerTag,
                "Cleaning storage folder ..."
            )

            // The deletion runs on SBWrapper.threadPool, so the runFunction block returns before
            // cleanup finishes. The outcome reaches the caller only through the delegate calls
            // below.
            SBWrapper.threadPool.execute {
                // The steps run in order, and any exception skips the remaining ones. For example,
                // if cleaning draft pages throws, legacy pages and wrapper storage stay in place.
                try {
                    // DOCUMENTS
                    val isDocumentsDeleted: Boolean = SBDWrapper.documentApi.deleteAllDocuments()

                    // case 1: delete failed to remove all documents
                    if(!isDocumentsDeleted) {
                        // Thrown only to reach the catch below, so a false from deleteAllDocuments
                        // is reported as SBWrapperUnexpectedError with this message.
                        throw SBExceptions.SBWrapperBaseRuntimeException(
                            message = "Something went wrong. Cleaning is not complete"
                        )
                    }

                    // case 2: clean up snapped documents data
                    SBDWrapper.cleaner.cleanUpSnappedDocumentsData()

                    // case 3: clean up all draft pages data
                    SBDWrapper.cleaner.cleanUpAllDraftPagesData()

                    // legacy page storage
                    SBDWrapper.legacyPageFileStorage.removeAll()

                    // case 4: clean up wrapper storage
                    SBStorageUtils.cleanupWrapperStorage()

                    // reply result
                    SBResultDelegate.sendSuccessOnMainThread(resultDelegate)
                } catch (exception: Exception) {
                    // Any exception is rewrapped, and only its message is kept.
                    SBResultDelegate.sendFailureOnMainThread(resultDelegate, SBExceptions.SBWrapperUnexpectedError(exception.message))
                }
            }
        }
    }


    /**
     * Passes null where cleanup passes license info, because the license info is produced by
     * initialize further down.
     */
    @JvmStatic
    fun initializeSdk(
        application: Application,
        configurationAsJSON: JSONObject,
        resultDelegate: SBResultDelegate,
        handler: IGalleroSDKLicenseErrorHandler? = null,
    ): Unit? = SBWrapper.runFunction(
            null,
            resultDelegate,
            false,
            false
        ) {
            SBWrapper.application = application
            SBWrapper.sdkType = SBSDKType.DS
            SBWrapper.gson = SBDWrapper.gsonBuilder.create()


            // The wrapper keeps the caller's JSONObject itself. Because of that, toJsonString
            // later removes storageBaseDirectory from configurationAsJSON too.
            val wrapperConfiguration = SBDSdkConfiguration(configurationAsJSON)

            if (wrapperConfiguration.loggingEnabled) {
                Log.i(SBWrapper.loggerTag, "Wrapper v${SBDWrapper.wrapperVersion}")
            }

            // toJsonString must run before storageBaseDirectory is read below, since only that
            // call sets it. The call also strips the key from the JSON given to fromJson, and an
            // unparsable URI throws SBWrapperUriParsingError.
            val initializer = GalleroSDKInitializer()
                .fromJson(application, wrapperConfiguration.toJsonString())
                .prepareOCRLanguagesBlobs(true)

            // Page storage settings are overridden only when storageImagePreviewSize is present in
            // the JSON.
            wrapperConfiguration.storageImagePreviewSize?.let {
                initializer.usePageStorageSettings(
                    PageStorageSettings.Builder()
                        .previewTargetMax(it)
                        .build()
                )
            }

            wrapperConfiguration.storageBaseDirectory?.let {
                // 1. Override native `gallero-sdk` folder location
                initializer.sdkFilesDirectory(
                    SBWrapper.application!!,
                    it.toFile()
                )

                // 2. Override wrapper level resources
                // 2.1 Native baseStorageDirectory has moved to an external folder
                SBStorageUtils.baseNativeStorageDirectory = it.toFile()

                // 2.2 Keep `gallero_sdk_wrapper` folder inside the base directory
                SBStorageUtils.baseWrapperDirectory = it
                    .buildUpon()
                    .appendPath("gallero_sdk_wrapper")
                    .build()
                    .toFile()
            } ?: run {
                // default folders inside the app's files directory
                SBStorageUtils.baseNativeStorageDirectory = File(application.filesDir, "gallero-sdk")
                // Without a base directory, both folders sit side by side in application.filesDir.
                SBStorageUtils.baseWrapperDirectory = File(application.filesDir, "gallero_sdk_wrapper")
            }

            handler?.let {
                initializer.licenceErrorHandler(it)
            }

            // Quality and format are copied into SBDWrapper only after initialize returns, and
            // before the result is sent.
            initializer
                .initialize(application)
                .also { licenseInfo: SdkLicenseInfo ->
                    wrapperConfiguration.storageImageQuality?.let {
                        SBDWrapper.storageImageQuality = it
                    }

                    wrapperConfiguration.storageImageFormat?.let {
                        SBDWrapper.storageImageFormat = it
                    }

                    SBWrapper.setWrapperInitializationAndSendResult(
                        licenseInfo = licenseInfo,
                        resultDelegate = resultDelegate
                    )
                }
        }
}
