// Stand-in for the Gallero SDK's initializer: takes the settings and the licence key, and sets up the SDK with them.
package io.gallero.sdk

import android.app.Application

import io.gallero.sap.IGalleroSDKLicenseErrorHandler
import io.gallero.sap.SdkLicenseInfo
import io.gallero.sdk.persistence.page.PageStorageSettings

import java.io.File

class GalleroSDKInitializer {

    internal var licenseKey: String? = null

    private var filesDirectory: File? = null
    private var pageStorageSettings = PageStorageSettings.Builder().build()
    private var prepareOcrLanguagesBlobs = false
    private var licenceErrorHandler: IGalleroSDKLicenseErrorHandler? = null

    fun prepareOCRLanguagesBlobs(prepare: Boolean) = apply { prepareOcrLanguagesBlobs = prepare }

    fun usePageStorageSettings(settings: PageStorageSettings) = apply { pageStorageSettings = settings }

    /** The folder the SDK keeps its files in, instead of gallero-sdk in the app's files. */
    fun sdkFilesDirectory(application: Application, directory: File) = apply { filesDirectory = directory }

    fun licenceErrorHandler(handler: IGalleroSDKLicenseErrorHandler) = apply { licenceErrorHandler = handler }

    /**
     * Sets the SDK up with the settings given (the ones not given fall back to their defaults) and
     * returns the licence state of the key; the error handler hears of a licence that is not valid.
     */
    fun initialize(application: Application): SdkLicenseInfo {
        GalleroSDK.configuredFilesDirectory = filesDirectory
        GalleroSDK.pageStorageSettings = pageStorageSettings
        val sdk = GalleroSDK(application)
        sdk.filesDirectory.mkdirs()
        if (prepareOcrLanguagesBlobs) sdk.createBlobManager().prepareOcrLanguagesBlobs()
        return SdkLicenseInfo.initialize(licenseKey).also {
            if (!it.isValid) licenceErrorHandler?.handleLicenceError(it)
        }
    }
}
