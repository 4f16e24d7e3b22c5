// Stand-in for the Gallero SDK's legacy image filter: one of the ImageFilterType filters, by its code.
package io.gallero.sdk.imagefilters

class LegacyFilter(filterType: Int) : ParametricFilter(mapOf("_type" to "LegacyFilter", "filterType" to filterType))
