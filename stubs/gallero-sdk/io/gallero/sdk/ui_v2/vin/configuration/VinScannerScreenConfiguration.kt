// Stand-in for the Gallero SDK's VIN scanner screen configuration: the stand-in reads none of its settings.
package io.gallero.sdk.ui_v2.vin.configuration

import org.json.JSONObject

class VinScannerScreenConfiguration(json: JSONObject)
