// Stand-in for the Gallero SDK's MRZ scanner screen configuration: the stand-in reads none of its settings.
package io.gallero.sdk.ui_v2.mrz.configuration

import org.json.JSONObject

class MrzScannerScreenConfiguration(json: JSONObject)
