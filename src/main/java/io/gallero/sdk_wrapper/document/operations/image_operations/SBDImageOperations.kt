/*
 * Exposes Java-callable static entry points for image and image-reference operations. Each one
 * first asks SBDWrapper for license info and continues only when that is non-null. It then
 * forwards its arguments, plus the license info, to the matching SBImageOperations function, which
 * does the work and answers the delegate. Rotation is the exception and is done here: decoding
 * happens inside SBWrapper.runFunction, and the rotation is queued on the shared thread pool,
 * which stores the file and replies on the main thread.
 */
package io.gallero.sdk_wrapper.document.operations.image_operations

import android.graphics.Bitmap
import android.graphics.Matrix

import io.gallero.sdk_wrapper.SBWrapper
import io.gallero.sdk_wrapper.document.SBDWrapper
import io.gallero.sdk_wrapper.document.extensions.storeAsFile
import io.gallero.sdk_wrapper.document.extensions.toBitmapWithDecoding
import io.gallero.sdk_wrapper.exceptions.SBExceptions
import io.gallero.sdk_wrapper.extensions.toJSONObject
import io.gallero.sdk_wrapper.extensions.toValidUriOrNull
import io.gallero.sdk_wrapper.interfaces.SBResultDelegate
import io.gallero.sdk_wrapper.interfaces.SBResultDelegate.Companion.sendFailureOnMainThread
import io.gallero.sdk_wrapper.interfaces.SBResultDelegate.Companion.sendResultOnMainThread
import io.gallero.sdk_wrapper.operations.image_operations.SBImageOperations
import io.gallero.sdk_wrapper.utils.SBStorageUtils

import org.json.JSONObject

/**
 * Holds no fields, so concurrent calls share only the state kept in SBDWrapper and SBWrapper.
 */
object SBDImageOperations {

    @JvmStatic
    fun getImageData(imageFileUri: String, resultDelegate: SBResultDelegate) {
        // A null license result ends the call here, so SBImageOperations is never reached and this
        // method sends nothing to the delegate itself.
        SBDWrapper.getLicenseInfoOrReject(resultDelegate)?.let {
            // This is the only forwarder that also hands over SBDWrapper.fileIOProcessor.
            SBImageOperations.getImageData(
                licenseInfo = it,
                fileIOProcessor = SBDWrapper.fileIOProcessor,
                imageFileUri = imageFileUri,
                resultDelegate = resultDelegate
            )
        }
    }

    @JvmStatic
    fun imageRefClear(
        uniqueId: String,
        resultDelegate: SBResultDelegate
    ) {
        SBDWrapper.getLicenseInfoOrReject(resultDelegate)?.let {
            SBImageOperations.imageRefClear(
                licenseInfo = it,
                uniqueId = uniqueId,
                resultDelegate = resultDelegate
            )
        }
    }

    @JvmStatic
    fun imageRefClone(
        uniqueId: String,
        resultDelegate: SBResultDelegate
    ) {
        SBDWrapper.getLicenseInfoOrReject(resultDelegate)?.let {
            SBImageOperations.imageRefClone(
                licenseInfo = it,
                uniqueId = uniqueId,
                resultDelegate = resultDelegate
            )
        }
    }

    @JvmStatic
    fun imageRefDeserialize(
        uniqueId: String,
        resultDelegate: SBResultDelegate
    ) {
        SBDWrapper.getLicenseInfoOrReject(resultDelegate)?.let {
            SBImageOperations.imageRefDeserialize(
                licenseInfo = it,
                uniqueId = uniqueId,
                resultDelegate = resultDelegate
            )
        }
    }

    @JvmStatic
    fun imageRefEncodeImage(
        uniqueId: String,
        optionsAsJSON: JSONObject,
        resultDelegate: SBResultDelegate
    ) {
        SBDWrapper.getLicenseInfoOrReject(resultDelegate)?.let {
            // The options JSON is passed through unread, so its keys are checked, if at all, by
            // SBImageOperations.
            SBImageOperations.imageRefEncodeImage(
                licenseInfo = it,
                uniqueId = uniqueId,
                options = optionsAsJSON,
                resultDelegate = resultDelegate
            )
        }
    }

    @JvmStatic
    fun imageRefFromEncodedBuffer(
        buffer: String,
        optionsAsJSON: JSONObject,
        resultDelegate: SBResultDelegate
    ) {
        SBDWrapper.getLicenseInfoOrReject(resultDelegate)?.let {
            SBImageOperations.imageRefFromEncodedBuffer(
                licenseInfo = it,
                buffer = buffer,
                options = optionsAsJSON,
                resultDelegate = resultDelegate
            )
        }
    }

    @JvmStatic
    fun imageRefFromImageFileUri(
        uri: String,
        optionsAsJSON: JSONObject,
        resultDelegate: SBResultDelegate
    ) {
        SBDWrapper.getLicenseInfoOrReject(resultDelegate)?.let {
            SBImageOperations.imageRefFromImageFileUri(
                licenseInfo = it,
                uri = uri,
                options = optionsAsJSON,
                resultDelegate = resultDelegate
            )
        }
    }

    @JvmStatic
    fun imageRefHibernate(
        uniqueId: String,
        resultDelegate: SBResultDelegate
    ) {
        SBDWrapper.getLicenseInfoOrReject(resultDelegate)?.let {
            SBImageOperations.imageRefHibernate(
                licenseInfo = it,
                uniqueId = uniqueId,
                resultDelegate = resultDelegate
            )
        }
    }

    @JvmStatic
    fun imageRefInfo(
        uniqueId: String,
        resultDelegate: SBResultDelegate
    ) {
        SBDWrapper.getLicenseInfoOrReject(resultDelegate)?.let {
            SBImageOperations.imageRefInfo(
                licenseInfo = it,
                uniqueId = uniqueId,
                resultDelegate = resultDelegate
            )
        }
    }

    @JvmStatic
    fun imageRefRelease(
        uniqueId: String,
        resultDelegate: SBResultDelegate
    ) {
        SBDWrapper.getLicenseInfoOrReject(resultDelegate)?.let {
            SBImageOperations.imageRefRelease(
                licenseInfo = it,
                uniqueId = uniqueId,
                resultDelegate = resultDelegate
            )
        }
    }

    @JvmStatic
    fun imageRefSaveImage(
        uniqueId: String,
        path: String,
        optionsAsJSON: JSONObject,
        resultDelegate: SBResultDelegate
    ) {
        SBDWrapper.getLicenseInfoOrReject(resultDelegate)?.let {
            // The path argument goes on unchanged as the uri parameter.
            SBImageOperations.imageRefSaveImage(
                licenseInfo = it,
                uniqueId = uniqueId,
                uri = path,
                options = optionsAsJSON,
                resultDelegate = resultDelegate
            )
        }
    }

    @JvmStatic
    fun imageRefSerialize(
        uniqueId: String,
        resultDelegate: SBResultDelegate
    ) {
        SBDWrapper.getLicenseInfoOrReject(resultDelegate)?.let {
            SBImageOperations.imageRefSerialize(
                licenseInfo = it,
                uniqueId = uniqueId,
                resultDelegate = resultDelegate
            )
        }
    }

    @JvmStatic
    fun makeSnapshot(
        resultDelegate: SBResultDelegate
    ) {
        SBDWrapper.getLicenseInfoOrReject(resultDelegate)?.let {
            // Takes no input beyond the license and delegate, the same as releaseAllImageRefs
            // below.
            SBImageOperations.makeSnapshot(
                licenseInfo = it,
                resultDelegate = resultDelegate
            )
        }
    }

    @JvmStatic
    fun releaseAllImageRefs(
        resultDelegate: SBResultDelegate
    ) {
        SBDWrapper.getLicenseInfoOrReject(resultDelegate)?.let {
            SBImageOperations.releaseAllImageRefs(
                licenseInfo = it,
                resultDelegate = resultDelegate
            )
        }
    }

    @JvmStatic
    fun rotateImage(
        imageFileUri: String,
        angle: Double,
        resultDelegate: SBResultDelegate
    ) {
        SBDWrapper.getLicenseInfoOrReject(resultDelegate)?.let {
            // The decode runs inside the runFunction block, so a thrown SBWrapperUriParsingError
            // is raised there, before any rotation work is queued.
            SBWrapper.runFunction(it, resultDelegate) {
                // Throws SBWrapperUriParsingError when the string is not a valid URI or decoding
                // yields null. SBWrapper.application must already be set, or the !! throws
                // instead.
                val imageUriAsBitmap =
                    imageFileUri.toValidUriOrNull()?.toBitmapWithDecoding(
                        SBWrapper.application!!.contentResolver
                    ) ?: throw SBExceptions.SBWrapperUriParsingError()
                // From here rotateAndSend owns the decoded bitmap and is responsible for recycling
                // it.
                SBWrapper.threadPool.execute {
                    rotateAndSend(resultDelegate, imageUriAsBitmap, angle)
                }
            }
        }
    }

    // Rotates counter-clockwise by the given degrees, stores the result and reports its file URI.
    private fun rotateAndSend(
        resultDelegate: SBResultDelegate,
        imageUriAsBitmap: Bitmap,
        degrees: Double
    ) {
        try {
            // A positive postRotate turns the image clockwise on screen, so the angle is negated:
            // an angle of 90 becomes postRotate(-90).
            val matrix = Matrix().apply { postRotate(-degrees.toFloat()) }
            // Uses the full source region with filtering on. The output is sized to the rotated
            // shape, so a 400x300 image turned by 90 comes out 300x400.
            val rotatedImageUriAsBitmap = Bitmap.createBitmap(
                imageUriAsBitmap,
                0,
                0,
                imageUriAsBitmap.width,
                imageUriAsBitmap.height,
                matrix,
                true
            )
            // The returned URI, as a string, becomes the only field of the result.
            val fileURI = rotatedImageUriAsBitmap.storeAsFile(SBStorageUtils.rotatedImagesDirectory)
            // Freed as soon as it is written, since only the file is reported back.
            rotatedImageUriAsBitmap.recycle()
            // Gson turns the result into JSON keyed by its field name, imageFileUri.
            resultDelegate.sendResultOnMainThread(
                SBWrapper.gson.toJSONObject(SBDRotatedImageResult(fileURI.toString()))
            )
        } catch (exception: Exception) {
            // A failure in rotating, storing or serializing is sent in place of a result.
            resultDelegate.sendFailureOnMainThread(exception)
        } finally {
            // Runs on both success and failure, so the decoded source is always released by the
            // end of this call.
            imageUriAsBitmap.recycle()
        }
    }
}
