// Stand-in for the Gallero SDK's document data extractor screen configuration: the stand-in reads none of its settings.
package io.gallero.sdk.ui_v2.documentdataextractor.configuration

import org.json.JSONObject

class DocumentDataExtractorScreenConfiguration(json: JSONObject)
