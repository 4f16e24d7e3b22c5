/*
 * Pairs each image filter with a fixed integer code and a string name, and turns a code back into
 * its filter. The codes come from the FilterCodes constants. The companion builds a code-keyed
 * lookup once from all entries, and getByCode reads it. binarizationFilters is a separate fixed
 * subset.
 */
package io.gallero.sdk.process

import android.util.SparseArray

@Deprecated(message = "Use io.gallero.imagefilters.ParametricFilter instead.")
public enum class ImageFilterType(
    public val code: Int,
    public val filterName: String,
) {
    NONE(FilterCodes.NONE_CODE, "none"),
    COLOR_ENHANCED(FilterCodes.COLOR_ENHANCED_CODE, "color_enhanced"),
    GRAYSCALE(FilterCodes.GRAYSCALE_CODE, "grayscale"),
    PURE_GRAYSCALE(FilterCodes.PURE_GRAYSCALE_CODE, "pure_grayscale"),
    BINARIZED(FilterCodes.BINARIZED_CODE, "binarized"),
    COLOR_DOCUMENT(FilterCodes.COLOR_DOCUMENT_CODE, "color_document"),
    PURE_BINARIZED(FilterCodes.PURE_BINARIZED_CODE, "pure_binarized"),
    BACKGROUND_CLEAN(FilterCodes.BACKGROUND_CLEAN_CODE, "background_clean"),
    BLACK_AND_WHITE(FilterCodes.BLACK_AND_WHITE_CODE, "black_and_white"),
    OTSU_BINARIZATION(FilterCodes.OTSU_BINARIZATION_CODE, "otsu_binarization"),
    DEEP_BINARIZATION(FilterCodes.DEEP_BINARIZATION_CODE, "deep_binarization"),
    EDGE_HIGHLIGHT(FilterCodes.EDGE_HIGHLIGHT_CODE, "edge_highlight"),
    LOW_LIGHT_BINARIZATION(FilterCodes.LOW_LIGHT_BINARIZATION_CODE, "low_light_binarization"),
    LOW_LIGHT_BINARIZATION_2(FilterCodes.LOW_LIGHT_BINARIZATION_2_CODE, "low_light_binarization_2"),
    SENSITIVE_BINARIZATION(FilterCodes.SENSITIVE_BINARIZATION_CODE, "sensitive_binarization"),
    ;

    /**
     * Codes are not contiguous and do not follow the entry order: 5 to 10 and 12 have no filter,
     * and PURE_GRAYSCALE, listed fourth, has the highest code, 21.
     */
    public object FilterCodes {
        public const val NONE_CODE: Int = 0
        public const val COLOR_ENHANCED_CODE: Int = 1
        public const val GRAYSCALE_CODE: Int = 2
        public const val BINARIZED_CODE: Int = 3
        public const val COLOR_DOCUMENT_CODE: Int = 4
        public const val PURE_BINARIZED_CODE: Int = 11
        public const val BACKGROUND_CLEAN_CODE: Int = 13
        public const val BLACK_AND_WHITE_CODE: Int = 14
        public const val OTSU_BINARIZATION_CODE: Int = 15
        public const val DEEP_BINARIZATION_CODE: Int = 16
        public const val EDGE_HIGHLIGHT_CODE: Int = 17
        public const val LOW_LIGHT_BINARIZATION_CODE: Int = 18
        public const val LOW_LIGHT_BINARIZATION_2_CODE: Int = 19
        public const val SENSITIVE_BINARIZATION_CODE: Int = 20
        public const val PURE_GRAYSCALE_CODE: Int = 21
    }

    public companion object {
        /**
         * Filled once when the companion is initialised; every code must be distinct, since a
         * repeated key would replace the earlier entry in the map.
         */
        private val code2Type: SparseArray<ImageFilterType> = SparseArray<ImageFilterType>().apply {
            ImageFilterType.entries.forEach { put(it.code, it) }
        }

        /**
         * The getter builds a new six-entry list on every access rather than returning a shared
         * instance.
         */
        @JvmStatic
        public val binarizationFilters: List<ImageFilterType>
            get() = listOf(
                BINARIZED,
                DEEP_BINARIZATION,
                PURE_BINARIZED,
                LOW_LIGHT_BINARIZATION,
                LOW_LIGHT_BINARIZATION_2,
                OTSU_BINARIZATION,
            )

        @JvmStatic
        public fun getByCode(code: Int): ImageFilterType {
            // A code with no filter reads as null and checkNotNull throws IllegalStateException:
            // getByCode(15) returns OTSU_BINARIZATION, while getByCode(12) fails.
            return checkNotNull(code2Type[code]) { "No Optimization type for code: $code" }
        }
    }
}
