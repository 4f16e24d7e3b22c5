/*
 * Checks that BarcodeFormatConfigurationBase's map constructor picks the configuration class named
 * by _type, fills missing keys with defaults, and rejects unknown names with a fixed message.
 */
package io.gallero.sdk.barcode

import io.gallero.common.toMap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BarcodeFormatConfigurationBaseTest {
  @Test
  fun typeDispatchesToEachConfigurationMissingKeysTakeDefaultsAndAnUnknownTypeIsRejected() {
    // Every companion method whose name starts with barcodeFormat is invoked as a factory for one
    // default configuration.
    val defaults = BarcodeFormatConfigurationBase.Companion::class.java.declaredMethods
      .filter { it.name.startsWith("barcodeFormat") }
      .map { it.invoke(BarcodeFormatConfigurationBase.Companion) as BarcodeFormatConfigurationBase }
    assertEquals(30, defaults.map { it._type }.toSet().size)
    for (configuration in defaults) {
      // Going to JSON and back gives an equal configuration, and so does a map holding _type
      // alone.
      assertEquals(configuration, BarcodeFormatConfigurationBase(configuration.toJson()!!.toMap()))
      assertEquals(configuration, BarcodeFormatConfigurationBase(mapOf("_type" to configuration._type)))
    }
    // 8.0 comes in as a double, as numbers from the bridge do, and must still fill the integer
    // field.
    assertEquals(
      BarcodeFormatCode39Configuration(regexFilter = "^A", minimum1DQuietZoneSize = 8),
      BarcodeFormatConfigurationBase(mapOf("_type" to "BarcodeFormatCode39Configuration", "regexFilter" to "^A", "minimum1DQuietZoneSize" to 8.0)),
    )
    val unknown = assertThrows(IllegalArgumentException::class.java) { BarcodeFormatConfigurationBase(mapOf("_type" to "Nope")) }
    assertEquals("Unknown child class name: Nope", unknown.message)
  }
}
