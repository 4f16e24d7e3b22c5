// Stand-in for the Gallero SDK's text pattern scanner screen configuration: the stand-in reads the pattern alone.
package io.gallero.sdk.ui_v2.textpattern.configuration

import org.json.JSONObject

/** [pattern]: a regular expression the text looked for matches; empty (the default), any text. */
class TextPatternScannerScreenConfiguration(json: JSONObject) {
    val pattern: String = json.optString("pattern")
}
