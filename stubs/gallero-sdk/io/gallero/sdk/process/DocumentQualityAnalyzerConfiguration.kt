// Stand-in for the Gallero SDK's document quality analyzer configuration: the scores at which each quality begins.
package io.gallero.sdk.process

import org.json.JSONObject

/** `{"qualityThresholds": [poor, reasonable, good, excellent]}`: four ascending scores in 0..1; below the first, very poor. */
class DocumentQualityAnalyzerConfiguration(json: JSONObject) {

    val qualityThresholds: List<Double> =
        json.optJSONArray("qualityThresholds")?.let { array -> List(array.length()) { array.getDouble(it) } }
            ?: listOf(0.1, 0.25, 0.5, 0.75)

    init {
        require(qualityThresholds.size == 4) { "qualityThresholds must hold four scores" }
    }
}
