/*
 * Holds the process-wide state of the SDK wrapper and puts every operation behind the same
 * initialization and license gate. Both application and isInitialized must be set before
 * runFunction lets checked calls through; setWrapperInitializationAndSendResult sets the flag and
 * answers the setup in one step. Operations run their quick checks on the caller's thread and hand
 * slow work to threadPool. All outcomes go back through SBResultDelegate.
 */
package io.gallero.sdk_wrapper

import android.app.Application

import com.google.gson.Gson
import com.google.gson.GsonBuilder

import io.gallero.sap.SdkLicenseInfo
import io.gallero.sdk_wrapper.enums.SBSDKType
import io.gallero.sdk_wrapper.exceptions.SBExceptions
import io.gallero.sdk_wrapper.interfaces.SBResultDelegate
import io.gallero.sdk_wrapper.operations.license.SBLicenseOperations

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** The state every wrapper operation shares, and the checks each one runs behind. */
object SBWrapper {

    const val loggerTag = "GalleroSDKWrapper"

    /** Set by the SDK setup; null until then. */
    var application: Application? = null

    var sdkType: SBSDKType = SBSDKType.DS

    /**
     * True once an initialization has finished. Until then runFunction refuses the calls that
     * check it, even when application is already set.
     */
    internal var isInitialized: Boolean = false

    /** The SDK wrappers register their adapters here before the setup creates gson from it. */
    val gsonBuilder: GsonBuilder = GsonBuilder()

    /**
     * Built once from gsonBuilder when the object loads. Adapters registered on the builder
     * afterwards take effect only once gson is reassigned from the builder.
     */
    var gson: Gson = gsonBuilder.create()

    /** Runs the work that must not block the caller's thread. */
    val threadPool: ExecutorService = Executors.newCachedThreadPool()

    /**
     * Runs function on the caller's thread behind two checks: the wrapper must be initialized
     * (else SBWrapperApplicationNotSet) and the license must be valid (else
     * SBWrapperLicenseInvalid). Either refusal, and any exception thrown by function, is sent to
     * resultDelegate as a failure; work that function hands to threadPool reports its own.
     */
    fun runFunction(
        licenseInfo: SdkLicenseInfo?,
        resultDelegate: SBResultDelegate,
        checkInitialization: Boolean = true,
        checkLicense: Boolean = true,
        function: () -> Unit,
    ) {
        try {
            if (checkInitialization && (application == null || !isInitialized)) {
                throw SBExceptions.SBWrapperApplicationNotSet()
            }
            // A null licenseInfo fails this check too, because null is not true. The exception
            // then carries a null status name.
            if (checkLicense && licenseInfo?.isValid != true) {
                throw SBExceptions.SBWrapperLicenseInvalid(licenseInfo?.status?.name)
            }
            function()
        } catch (e: Exception) {
            // Only Exception subclasses are turned into rejections here. An Error thrown by
            // function is not caught and reaches the caller.
            SBResultDelegate.sendFailureOnMainThread(resultDelegate, e)
        }
    }

    /**
     * Marks the wrapper initialized and resolves the setup with the license info, valid or not:
     * an invalid license does not fail the setup, it refuses the calls made after it.
     */
    fun setWrapperInitializationAndSendResult(
        licenseInfo: SdkLicenseInfo,
        resultDelegate: SBResultDelegate,
    ) {
        // The flag is set before the license call because getLicenseInfo goes through runFunction
        // with the initialization check, and that check would reject the call otherwise.
        isInitialized = true
        SBLicenseOperations.getLicenseInfo(licenseInfo, resultDelegate)
    }
}
