// Stand-in for the Gallero SDK's text pattern scanner screen configuration: the stand-in reads none of its settings.
package io.gallero.sdk.ui_v2.textpattern.configuration

import org.json.JSONObject

class TextPatternScannerScreenConfiguration(json: JSONObject)
