// Stand-in for the Gallero SDK's check scanner screen configuration: the stand-in reads none of its settings.
package io.gallero.sdk.ui_v2.check.configuration

import org.json.JSONObject

class CheckScannerScreenConfiguration(json: JSONObject)
