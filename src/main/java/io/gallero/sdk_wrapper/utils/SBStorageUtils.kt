/*
 * Manages the wrapper's on-disk folder layout and wipes it on request. Assigning
 * baseWrapperDirectory creates the shared subfolders, plus extra ones when the SDK type is DS, and
 * stores them in the lateinit fields. cleanupWrapperStorage then deletes everything under that
 * base and recreates the same folders. SBWrapper.sdkType must be set before the base folder is
 * assigned, or the DS-only fields stay uninitialized.
 */
package io.gallero.sdk_wrapper.utils

import io.gallero.sdk_wrapper.SBWrapper
import io.gallero.sdk_wrapper.enums.SBSDKType
import java.io.File

object SBStorageUtils {

    const val NATIVE_STORAGE_BASE_DIR = "gallero-sdk"
    const val WRAPPER_STORAGE_BASE_DIR = "gallero_sdk_wrapper"

    /**
     * Read only by the BS cleanup branch, so it must be assigned before cleanup runs with that SDK
     * type.
     */
    internal lateinit var baseNativeStorageDirectory: File

    /**
     * Base folder of the wrapper; setting it creates the subfolders for intermediate files
     */
    internal var baseWrapperDirectory: File? = null
        set(value) {
            field = value
            tmpFilesDirectory = File(value, "temp_files").apply { mkdirs() }
            imagesFromPdfDirectory = File(value, "images_from_pdf").apply { mkdirs() }

            // The SDK type is checked when the folder is assigned. Changing it later does not
            // create the DS folders.
            if (SBWrapper.sdkType == SBSDKType.DS) {
                documentsOnImageDirectory = File(value, "documents_on_image").apply { mkdirs() }
                filteredImagesDirectory = File(value, "filtered_images").apply { mkdirs() }
                rotatedImagesDirectory = File(value, "rotated_images").apply { mkdirs() }
                snappedCheckImagesDirectory =
                    File(value, "snapped_check_images").apply { mkdirs() }
                capturedMcImagesDirectory = File(value, "captured_mc_images").apply { mkdirs() }
                croppedGdrImagesDirectory = File(value, "cropped_gdr_images").apply { mkdirs() }
                tiffFilesDirectory = File(value, "tiff_files").apply { mkdirs() }
            }
        }

    internal lateinit var tmpFilesDirectory: File
        private set

    internal lateinit var imagesFromPdfDirectory: File
        private set

    internal lateinit var documentsOnImageDirectory: File
        private set

    internal lateinit var filteredImagesDirectory: File
        private set

    internal lateinit var rotatedImagesDirectory: File
        private set

    internal lateinit var snappedCheckImagesDirectory: File
        private set

    internal lateinit var capturedMcImagesDirectory: File
        private set

    internal lateinit var croppedGdrImagesDirectory: File
        private set

    /**
     * This field is visible outside the module, unlike the others, but only this object can assign
     * it.
     */
    lateinit var tiffFilesDirectory: File
        private set

    /**
     * Removes all data the SDK wrapper has written to the storage
     */
    internal fun cleanupWrapperStorage() {
        // 1. Delete all files inside the base Wrapper storage folder
        baseWrapperDirectory!!.listFiles { file -> file.tryDeleteWrapperEntry() }

        // 2. Re-init the temporary directory to make sure it's there
        tmpFilesDirectory.mkdirs()
        // Step 1 also deleted temp_files and images_from_pdf, so both are recreated here.
        imagesFromPdfDirectory.mkdirs()

        // 3. Recreate the SDK-specific folders and clear the plugin storage
        when (SBWrapper.sdkType) {
            SBSDKType.BS -> {
                File(baseNativeStorageDirectory, "sbw_storage").apply {
                    // Only the entries inside sbw_storage are deleted. The folder itself is kept.
                    if (exists()) listFiles { file -> file.tryDeleteSbwStorageEntry() }
                }
            }
            SBSDKType.DS -> {
                documentsOnImageDirectory.mkdirs()
                filteredImagesDirectory.mkdirs()
                rotatedImagesDirectory.mkdirs()
                snappedCheckImagesDirectory.mkdirs()
                capturedMcImagesDirectory.mkdirs()
                croppedGdrImagesDirectory.mkdirs()
                tiffFilesDirectory.mkdirs()

                // Cleared folder is a sibling of the wrapper base folder, not a child of it.
                with(File(baseWrapperDirectory!!.parentFile, "sbsdk-plugin-storage")) {
                    if (exists()) listFiles { file -> file.tryDeleteSbsdkPluginEntry() }
                }
            }
            else -> Unit
        }
    }

    /**
     * listFiles is used only to visit each entry, and its returned array is ignored. Swallowing
     * exceptions lets one undeletable entry leave the rest of the loop running. A partial
     * deleteRecursively failure still returns false.
     */
    private inline fun File.tryDeleteWrapperEntry(): Boolean {
        return try {
            deleteRecursively()
        } catch (ignored: Exception) {
            false
        }
    }

    private inline fun File.tryDeleteSbwStorageEntry(): Boolean {
        return try {
            deleteRecursively()
        } catch (ignored: Exception) {
            false
        }
    }

    private inline fun File.tryDeleteSbsdkPluginEntry(): Boolean {
        return try {
            deleteRecursively()
        } catch (ignored: Exception) {
            false
        }
    }
}
