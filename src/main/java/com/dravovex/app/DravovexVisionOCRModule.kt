/*
 * Runs on-device text recognition over a list of page image URIs from JavaScript and settles one
 * promise with the combined result. recognizeText trims the URIs and drops blank ones, then
 * recognizeAt reads them one at a time. Each success appends the trimmed page text to pageTexts
 * and a {text} map to pages, then calls recognizeAt for the next index from inside the success
 * listener, so pages stay in input order. Past the last index, finishWithResult joins the texts,
 * closes the recognizer and resolves. A failed image load or a failed recognition closes the
 * recognizer and rejects, discarding pages already read.
 */
package com.dravovex.app

import android.net.Uri
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.latin.TextRecognizerOptions

class DravovexVisionOCRModule(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    override fun getName(): String = "DravovexVisionOCR"

    @ReactMethod
    fun recognizeText(imageUris: ReadableArray, promise: Promise) {
        if (imageUris.size() == 0) {
            promise.reject("ocr/no-images", "No page images were provided for text capture.")
            return
        }

        val normalizedUris = (0 until imageUris.size())
            .mapNotNull { index -> imageUris.getString(index)?.trim() }
            .filter { uri -> uri.isNotEmpty() }

        // Reached when every entry was null or blank.
        if (normalizedUris.isEmpty()) {
            promise.reject("ocr/no-images", "No valid page images were provided for text capture.")
            return
        }

        // One recognizer serves all pages and is closed on each path that settles the promise.
        val recognizer = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS)
        val pages = Arguments.createArray()
        val pageTexts = mutableListOf<String>()

        fun finishWithResult() {
            val result = Arguments.createMap()
            // Pages are separated by a blank line, and the outer trim removes separators left by
            // an empty first or last page, so ["Hello", ""] gives "Hello".
            result.putString("plainText", pageTexts.joinToString(separator = "\n\n").trim())
            result.putArray("pages", pages)
            result.putString("engine", "vision")
            recognizer.close()
            promise.resolve(result)
        }

        // Advances by being called again from the success listener rather than from a loop, so
        // each page starts only after the previous one has finished.
        fun recognizeAt(index: Int) {
            if (index >= normalizedUris.size) {
                finishWithResult()
                return
            }

            // Opening or decoding errors surface here synchronously, before any recognition task
            // exists.
            val image = try {
                InputImage.fromFilePath(reactApplicationContext, Uri.parse(normalizedUris[index]))
            } catch (error: Exception) {
                recognizer.close()
                promise.reject("ocr/recognition-failed", error.message ?: "Could not recognize text.", error)
                return
            }

            recognizer.process(image)
                .addOnSuccessListener { visionText ->
                    val pageText = visionText.text.trim()
                    pageTexts.add(pageText)
                    pages.pushMap(
                        Arguments.createMap().apply {
                            putString("text", pageText)
                        },
                    )
                    recognizeAt(index + 1)
                }
                .addOnFailureListener { error ->
                    recognizer.close()
                    promise.reject(
                        "ocr/recognition-failed",
                        error.message ?: "Could not recognize text.",
                        error,
                    )
                }
        }

        recognizeAt(0)
    }
}
