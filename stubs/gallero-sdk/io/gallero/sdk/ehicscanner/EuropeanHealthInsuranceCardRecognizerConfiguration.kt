// Stand-in for the Gallero SDK's European health insurance card settings; the stand-in reads none of them.
package io.gallero.sdk.ehicscanner

import org.json.JSONObject

class EuropeanHealthInsuranceCardRecognizerConfiguration(json: JSONObject)
