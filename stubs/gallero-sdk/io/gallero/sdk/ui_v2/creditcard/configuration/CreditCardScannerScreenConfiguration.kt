// Stand-in for the Gallero SDK's credit card scanner screen configuration: the stand-in reads none of its settings.
package io.gallero.sdk.ui_v2.creditcard.configuration

import org.json.JSONObject

class CreditCardScannerScreenConfiguration(json: JSONObject)
