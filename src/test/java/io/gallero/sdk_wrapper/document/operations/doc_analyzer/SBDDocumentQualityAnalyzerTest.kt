/*
 * Runs SBDDocumentQualityAnalyzer.analyze on generated images and checks the quality it reports.
 * The test name ties the rating to the lower of contrast and sharpness. Custom qualityThresholds
 * move the boundaries between ratings, and any list that is not four scores long is rejected.
 */
package io.gallero.sdk_wrapper.document.operations.doc_analyzer

import android.graphics.Color
import com.dravovex.app.host.documentPng
import com.dravovex.app.host.writePng
import io.gallero.sdk_wrapper.initializeWrapper
import io.gallero.sdk_wrapper.resolve
import io.gallero.sdk_wrapper.settle
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SBDDocumentQualityAnalyzerTest {
  private fun analyze(uri: String, configuration: JSONObject = JSONObject()) =
    resolve { SBDDocumentQualityAnalyzer.analyze(uri, configuration, it) } as JSONObject

  /**
   * Wraps the scores as the qualityThresholds array of a configuration.
   */
  private fun thresholds(vararg scores: Double) = JSONObject().put("qualityThresholds", JSONArray(scores.toList()))

  @Test
  fun analyzeRatesTheImageByTheLowerOfItsContrastAndSharpness() {
    initializeWrapper()
    val sharp = documentPng("sharp.png")
    // The full result: a sharpness of 1 and a GOOD rating with the default thresholds.
    assertEquals("""{"quality":"GOOD","contrast":0.7058823529411765,"sharpness":1}""", analyze(sharp).toString())
    // The same levels rising over five pixels: a fifth as sharp.
    val ramp = writePng("ramp.png", 40, 30) { x, _ -> (40 + 36 * (x - 18).coerceIn(0, 5)).let { Color.rgb(it, it, it) } }
    // The ramp climbs from 40 at x 18 to 220 at x 23 in steps of 36, and the lower sharpness rates
    // it POOR.
    assertEquals("POOR", analyze(ramp).getString("quality"))
    // The uniform image rates lowest, VERY_POOR.
    assertEquals("VERY_POOR", analyze(documentPng("uniform.png", right = 0)).getString("quality"))
    // Lower thresholds lift the same sharp image to EXCELLENT.
    assertEquals("EXCELLENT", analyze(sharp, thresholds(0.1, 0.2, 0.3, 0.4)).getString("quality"))
    // A single score is rejected with this message.
    assertEquals("qualityThresholds must hold four scores", settle { SBDDocumentQualityAnalyzer.analyze(sharp, thresholds(0.5), it) }.error)
  }
}
