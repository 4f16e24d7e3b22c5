/*
 * Exposes image and image-reference operations to the wrapper layer, with every public entry point
 * running its body inside SBWrapper.runFunction together with the license info and result
 * delegate. Most entry points then hand the work to SBWrapper.threadPool, so file and image
 * processing runs off the calling thread and the delegate hears back later. Image references are
 * addressed by a UUID string, and each private worker opens an ImageRef for that id, performs one
 * action and closes the wrapper. Results, plain successes and failures all go back through
 * SBResultDelegate's main-thread helpers. Workers catch every Exception and send it as a failure,
 * so errors reach the delegate rather than the pool thread.
 */
package io.gallero.sdk_wrapper.operations.image_operations

import android.content.ContentResolver
import android.util.Base64
import androidx.core.net.toFile
import io.gallero.sap.SdkLicenseInfo
import io.gallero.sdk.common.ByteArrayJson
import io.gallero.sdk.common.ToJsonConfiguration
import io.gallero.sdk.common.toBase64
import io.gallero.sdk.core.BufferImageLoadOptions
import io.gallero.sdk.core.EncodeImageOptions
import io.gallero.sdk.core.ImageRef
import io.gallero.sdk.core.ImageRefProfiler
import io.gallero.sdk.core.PathImageLoadOptions
import io.gallero.sdk.core.SaveImageOptions
import io.gallero.sdk.persistence.fileio.FileIOProcessor
import io.gallero.sdk.util.log.LoggerProvider
import io.gallero.sdk_wrapper.SBWrapper
import io.gallero.sdk_wrapper.enums.SBSDKType
import io.gallero.sdk_wrapper.exceptions.SBExceptions
import io.gallero.sdk_wrapper.extensions.contentToFile
import io.gallero.sdk_wrapper.extensions.toJSONObject
import io.gallero.sdk_wrapper.extensions.toValidUriOrNull
import io.gallero.sdk_wrapper.interfaces.SBResultDelegate
import java.io.File
import java.util.UUID
import org.json.JSONObject

object SBImageOperations {
    /**
     * Schedules readAndSendImage on the pool, so the Base64 data or the failure arrives through
     * the delegate after this call has returned.
     */
    fun getImageData(
            licenseInfo: SdkLicenseInfo,
            fileIOProcessor: FileIOProcessor,
            imageFileUri: String,
            resultDelegate: SBResultDelegate,
    ) {
        SBWrapper.runFunction(licenseInfo, resultDelegate) {
            SBWrapper.threadPool.execute {
                readAndSendImage(imageFileUri, fileIOProcessor, resultDelegate)
            }
        }
    }

    /**
     * Runs ImageRef.clear for the id on the pool and reports only success or failure, never a
     * value.
     */
    fun imageRefClear(licenseInfo: SdkLicenseInfo, uniqueId: String, resultDelegate: SBResultDelegate) =
        SBWrapper.runFunction(licenseInfo, resultDelegate) {
            SBWrapper.threadPool.execute {
                clearImageRef(uniqueId, resultDelegate)
            }
        }

    fun imageRefClone(licenseInfo: SdkLicenseInfo, uniqueId: String, resultDelegate: SBResultDelegate) =
        SBWrapper.runFunction(licenseInfo, resultDelegate) {
            SBWrapper.threadPool.execute {
                cloneImageRef(uniqueId, resultDelegate)
            }
        }

    fun imageRefDeserialize(licenseInfo: SdkLicenseInfo, uniqueId: String, resultDelegate: SBResultDelegate) =
        SBWrapper.runFunction(licenseInfo, resultDelegate) {
            // Runs on the calling thread with no local try, so a uniqueId that is not a valid UUID
            // makes UUID.fromString throw into runFunction instead of reaching
            // sendFailureOnMainThread here.
            val imageRef = ImageRef.upgradeSerializedReference(UUID.fromString(uniqueId))
            SBResultDelegate.sendResultOnMainThread(resultDelegate, imageRef)
        }

    /**
     * options is passed unchanged to EncodeImageOptions in encodeImageRef, which sends the encoded
     * bytes back as Base64.
     */
    fun imageRefEncodeImage(licenseInfo: SdkLicenseInfo, uniqueId: String, options: JSONObject, resultDelegate: SBResultDelegate) =
        SBWrapper.runFunction(licenseInfo, resultDelegate) {
            SBWrapper.threadPool.execute {
                encodeImageRef(uniqueId, resultDelegate, options)
            }
        }

    /**
     * buffer is expected to be Base64 text, since createImageRefFromBuffer decodes it with
     * ByteArrayJson.fromBase64 before loading.
     */
    fun imageRefFromEncodedBuffer(licenseInfo: SdkLicenseInfo, buffer: String, options: JSONObject, resultDelegate: SBResultDelegate) =
        SBWrapper.runFunction(licenseInfo, resultDelegate) {
            SBWrapper.threadPool.execute {
                createImageRefFromBuffer(buffer, options, resultDelegate)
            }
        }

    fun imageRefFromImageFileUri(licenseInfo: SdkLicenseInfo, uri: String, options: JSONObject, resultDelegate: SBResultDelegate) =
        SBWrapper.runFunction(licenseInfo, resultDelegate) {
            val imageFilePath = uri.toValidUriOrNull()?.path
                ?: throw SBExceptions.SBWrapperUriParsingError()
            SBWrapper.threadPool.execute {
                createImageRefFromPath(imageFilePath, options, resultDelegate)
            }
        }

    /**
     * Calls hibernate on the referenced image on the pool and reports success without a value.
     */
    fun imageRefHibernate(licenseInfo: SdkLicenseInfo, uniqueId: String, resultDelegate: SBResultDelegate) =
        SBWrapper.runFunction(licenseInfo, resultDelegate) {
            SBWrapper.threadPool.execute {
                hibernateImageRef(uniqueId, resultDelegate)
            }
        }

    /**
     * The info object is sent as its toJson form, and a null info becomes a failure inside
     * fetchImageInfo.
     */
    fun imageRefInfo(licenseInfo: SdkLicenseInfo, uniqueId: String, resultDelegate: SBResultDelegate) =
        SBWrapper.runFunction(licenseInfo, resultDelegate) {
            SBWrapper.threadPool.execute {
                fetchImageInfo(uniqueId, resultDelegate)
            }
        }

    fun imageRefRelease(licenseInfo: SdkLicenseInfo, uniqueId: String, resultDelegate: SBResultDelegate) =
        SBWrapper.runFunction(licenseInfo, resultDelegate) {
            // Like deserialize and serialize, this runs synchronously inside runFunction and sends
            // whatever releaseStrongReference returns.
            val imageRef = ImageRef.releaseStrongReference(UUID.fromString(uniqueId))
            SBResultDelegate.sendResultOnMainThread(resultDelegate, imageRef)
        }

    fun imageRefSaveImage(licenseInfo: SdkLicenseInfo, uniqueId: String, uri: String, options: JSONObject, resultDelegate: SBResultDelegate) =
        SBWrapper.runFunction(licenseInfo, resultDelegate) {
            // As in imageRefFromImageFileUri, only the path of the destination URI reaches
            // saveImageRef, and a parsing failure throws before any work is queued.
            val imageFilePath = uri.toValidUriOrNull()?.path
                ?: throw SBExceptions.SBWrapperUriParsingError()
            SBWrapper.threadPool.execute {
                saveImageRef(uniqueId, resultDelegate, imageFilePath, options)
            }
        }

    fun imageRefSerialize(licenseInfo: SdkLicenseInfo, uniqueId: String, resultDelegate: SBResultDelegate) =
        SBWrapper.runFunction(licenseInfo, resultDelegate) {
            // Sends the value from acquireSerializedReference directly, on the calling thread,
            // without touching the thread pool.
            val imageRef = ImageRef.acquireSerializedReference(UUID.fromString(uniqueId))
            SBResultDelegate.sendResultOnMainThread(resultDelegate, imageRef)
        }

    fun makeSnapshot(licenseInfo: SdkLicenseInfo, resultDelegate: SBResultDelegate) =
        SBWrapper.runFunction(licenseInfo, resultDelegate) {
            try {
                // The profiler snapshot is built and converted to JSON on the calling thread, and
                // any exception is reported to the delegate.
                val snapshot = ImageRefProfiler.makeSnapshot().toJson(ToJsonConfiguration(false))
                SBResultDelegate.sendResultOnMainThread(resultDelegate, snapshot)
            } catch (e: Exception) {
                SBResultDelegate.sendFailureOnMainThread(resultDelegate, e)
            }
        }

    fun releaseAllImageRefs(licenseInfo: SdkLicenseInfo, resultDelegate: SBResultDelegate) =
        SBWrapper.runFunction(licenseInfo, resultDelegate) {
            try {
                // Releases every image reference synchronously and then sends a valueless success.
                ImageRef.releaseAllImages()
                SBResultDelegate.sendSuccessOnMainThread(resultDelegate)
            } catch (e: Exception) {
                SBResultDelegate.sendFailureOnMainThread(resultDelegate, e)
            }
        }

    /**
     * Turns the URI into a File, reads its bytes, Base64-encodes them and sends them in a shape
     * chosen by the SDK type.
     */
    private fun readAndSendImage(
            imageFileUri: String,
            fileIOProcessor: FileIOProcessor,
            resultDelegate: SBResultDelegate
    ) {
        try {
            var imageFile: File? = null
            var isContentFile = false
            // File-scheme URIs are read in place, and any other scheme is copied to a temporary
            // file. An unparsable URI makes the whole chain null, so the elvis below throws
            // SBWrapperUriParsingError, which the outer catch reports as a failure.
            val imageByteArray = imageFileUri.toValidUriOrNull()?.let { uri ->
                if (uri.scheme == ContentResolver.SCHEME_FILE) {
                    uri.toFile()
                } else {
                    // content URIs are copied to a temporary file which is deleted after reading
                    imageFile = uri.contentToFile(SBWrapper.application!!.contentResolver)
                    isContentFile = true
                    imageFile
                }
            }?.let { imageFile ->
                try {
                    // fileIOProcessor.read is tried first, and if it throws, the raw file bytes
                    // are read directly as a fallback.
                    fileIOProcessor.read(imageFile)
                } catch (e: Exception) {
                    imageFile.readBytes()
                } finally {
                    // Only a temporary copy is deleted, never the file behind a file-scheme URI. A
                    // deletion error is only logged, so the read result is still sent.
                    if (isContentFile) {
                        try {
                            imageFile.delete()
                        } catch (e: Exception) {
                            LoggerProvider.getLogger().e(SBWrapper.loggerTag,
                                "Temporary image file deletion failed.")
                        }
                    }
                }
            } ?: throw SBExceptions.SBWrapperUriParsingError()

            // Base64.DEFAULT wraps its output with line breaks, so long images yield multi-line
            // strings.
            val imageBase64Data = Base64.encodeToString(imageByteArray, Base64.DEFAULT)
            // For DS the string is wrapped in SBImageDataResult and converted through gson to a
            // JSONObject, while other SDK types receive the bare Base64 string.
            if (SBWrapper.sdkType == SBSDKType.DS) {
                SBWrapper.gson.toJSONObject(SBImageDataResult(imageBase64Data)).let {
                    SBResultDelegate.sendResultOnMainThread(resultDelegate, it)
                }
            } else {
                SBResultDelegate.sendResultOnMainThread(resultDelegate, imageBase64Data)
            }
        } catch (e: Exception) {
            SBResultDelegate.sendFailureOnMainThread(resultDelegate, e)
        }
    }

    private fun clearImageRef(uniqueId: String, resultDelegate: SBResultDelegate) {
        try {
            // ImageRef(UUID, true) opens a handle to an existing id, and use closes that handle
            // after the action, even when clear throws.
            ImageRef(UUID.fromString(uniqueId), true).use { imageRef ->
                imageRef.clear()
                SBResultDelegate.sendSuccessOnMainThread(resultDelegate)
            }
        } catch (e: Exception) {
            SBResultDelegate.sendFailureOnMainThread(resultDelegate, e)
        }
    }

    private fun cloneImageRef(uniqueId: String, resultDelegate: SBResultDelegate) {
        try {
            ImageRef(UUID.fromString(uniqueId), true).use {
                // A null clone is turned into an exception naming the id, so the delegate gets a
                // failure instead of a null result.
                val clonedImageRef = it.clone() ?: throw SBExceptions.SBWrapperBaseRuntimeException(
                    "Cloning image ref with uniqueId: $uniqueId failed."
                )
                // The clone's handle is closed after serializing, so the caller holds only the
                // serialized value of the new reference.
                clonedImageRef.use {
                    SBResultDelegate.sendResultOnMainThread(resultDelegate, it.serialize())
                }
            }
        } catch (e: Exception) {
            SBResultDelegate.sendFailureOnMainThread(resultDelegate, e)
        }
    }

    private fun encodeImageRef(uniqueId: String, resultDelegate: SBResultDelegate, options: JSONObject) {
        try {
            ImageRef(UUID.fromString(uniqueId), true).use { imageRef ->
                val byteArray = imageRef.encodeImage(EncodeImageOptions(options))
                // The encoded image bytes are returned as Base64 text through toBase64.
                SBResultDelegate.sendResultOnMainThread(resultDelegate, byteArray.toBase64())
            }
        } catch (e: Exception) {
            SBResultDelegate.sendFailureOnMainThread(resultDelegate, e)
        }
    }

    private fun createImageRefFromBuffer(buffer: String, options: JSONObject, resultDelegate: SBResultDelegate) {
        try {
            // The loader may return null, and use accepts that, so the null check happens inside
            // the block before serializing.
            ImageRef.fromEncodedBuffer(ByteArrayJson.fromBase64(buffer), BufferImageLoadOptions(options)).use {
                val imageRef = it ?: throw SBExceptions.SBWrapperBaseRuntimeException("ImageRef cannot be created from this buffer")
                SBResultDelegate.sendResultOnMainThread(resultDelegate, imageRef.serialize())
            }
        } catch (e: Exception) {
            SBResultDelegate.sendFailureOnMainThread(resultDelegate, e)
        }
    }

    private fun createImageRefFromPath(path: String, options: JSONObject, resultDelegate: SBResultDelegate) {
        try {
            ImageRef.fromPath(path, PathImageLoadOptions(options)).use {
                // A null from fromPath becomes an exception whose message includes the path.
                val imageRef = it ?: throw SBExceptions.SBWrapperBaseRuntimeException("ImageRef cannot be created from path $path")
                SBResultDelegate.sendResultOnMainThread(resultDelegate, imageRef.serialize())
            }
        } catch (e: Exception) {
            SBResultDelegate.sendFailureOnMainThread(resultDelegate, e)
        }
    }

    private fun hibernateImageRef(uniqueId: String, resultDelegate: SBResultDelegate) {
        try {
            // The handle is closed after hibernate whether or not the call succeeds.
            ImageRef(UUID.fromString(uniqueId), true).use { imageRef ->
                imageRef.hibernate()
                SBResultDelegate.sendSuccessOnMainThread(resultDelegate)
            }
        } catch (e: Exception) {
            SBResultDelegate.sendFailureOnMainThread(resultDelegate, e)
        }
    }

    private fun fetchImageInfo(uniqueId: String, resultDelegate: SBResultDelegate) {
        try {
            // A null info is turned into an exception naming the id instead of being sent as an
            // empty result.
            ImageRef(UUID.fromString(uniqueId), true).use {  imageRef ->
                val imageInfo = imageRef.info() ?: throw SBExceptions.SBWrapperBaseRuntimeException(
                    "Cannot get info for image ref with uniqueId: $uniqueId"
                )
                SBResultDelegate.sendResultOnMainThread(resultDelegate, imageInfo.toJson())
            }
        } catch (e: Exception) {
            SBResultDelegate.sendFailureOnMainThread(resultDelegate, e)
        }
    }

    private fun saveImageRef(uniqueId: String, resultDelegate: SBResultDelegate, path: String, options: JSONObject) {
        try {
            ImageRef(UUID.fromString(uniqueId), true).use { imageRef ->
                val savedImagePath = imageRef.saveImage(path, SaveImageOptions(options))
                SBResultDelegate.sendResultOnMainThread(resultDelegate, savedImagePath)
            }
        } catch (e: Exception) {
            SBResultDelegate.sendFailureOnMainThread(resultDelegate, e)
        }
    }
}
