// Stand-in for the Gallero SDK's text pattern scanner step: the pattern the text is looked for by, and the callbacks that clean and validate it.
package io.gallero.sdk.ui.view.textpattern.entity

import io.gallero.sdk.textpattern.CleanRecognitionResultCallback
import io.gallero.sdk.textpattern.ContentValidationCallback

import org.json.JSONObject

/** [pattern] is a regular expression; empty, any text is taken. */
data class TextPatternScannerStep(
    val pattern: String = "",
    val validationCallback: ContentValidationCallback? = null,
    val cleanCallback: CleanRecognitionResultCallback? = null,
) {
    companion object {
        /** The step of {"pattern": ...}. */
        @JvmStatic
        fun fromJson(json: JSONObject) = TextPatternScannerStep(json.optString("pattern"))
    }
}
