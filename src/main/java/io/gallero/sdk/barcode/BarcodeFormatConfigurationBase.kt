/*
 * Holds the common base for per-format barcode configurations and two ways to obtain them. The
 * sealed class declares the settings every format shares (a size threshold, a quiet-zone flag and
 * a text filter), plus JSON output and cloning, and leaves all storage to the subclasses. The
 * companion's invoke turns a map into a concrete configuration by reading its "_type" entry and
 * handing the whole map to the matching subclass constructor. The named factory functions instead
 * build a default instance of one format. Adding a format means adding a subclass, an invoke
 * branch and a factory.
 */
package io.gallero.sdk.barcode

import android.os.Parcelable
import io.gallero.sdk.common.ToJsonConfiguration
import org.json.JSONException
import org.json.JSONObject

/**
 * Being sealed, every direct subclass must live in this module and package, so outside code cannot
 * add formats. Parcelable is only declared here; each concrete subclass must supply the parcel
 * writing and a creator, because this class holds no state of its own.
 */
sealed class BarcodeFormatConfigurationBase : Parcelable {

    /**
     * Abstract type tag that each subclass supplies. Its values look like the keys that invoke
     * matches, but nothing in this class checks that a subclass's tag equals the key that builds
     * it, so keep the two in step by hand when adding or renaming a format.
     */
    abstract val _type: String
    /**
     *  Minimum size score of the bar code relative to total image area. (Result: 0...1 - smaller results are rejected).
     */
    abstract var minimumSizeScore: Double
    /**
     *  If true, tries to detect the quiet zone (white space) in front of and behind a potential bar code and adds it to the bar code image, if found. On some blurry images this improves the recognition results drastically.
     */
    abstract var addAdditionalQuietZone: Boolean
    /**
     *  An optional regular expression text pattern used to filter the barcodes by their content, e.g ^[0-9]+$ will only match barcode texts containing only digits (0-9).
     */
    abstract var regexFilter: String
    /**
     * Returns the BarcodeFormatConfiguration as JSON object.
     */
    @Throws(JSONException::class)
    abstract fun toJson(config: ToJsonConfiguration = ToJsonConfiguration.default()): JSONObject?

    abstract fun clone(): BarcodeFormatConfigurationBase

    /**
     * The companion members are the entry points for building configurations without naming a
     * subclass constructor, one for maps and one per format for defaults.
     */
    companion object {
        @JvmStatic
        operator fun invoke(source: Map<String, Any>): BarcodeFormatConfigurationBase {
            // Matching uses equals on the raw map value, so keys are exact and case-sensitive and
            // need not match the Kotlin class name. For example,
            // "BarcodeFormatQRCodeConfiguration" builds BarcodeFormatQrCodeConfiguration, while
            // "BarcodeFormatQrCodeConfiguration" falls to else. A missing "_type" entry, or a
            // non-String value, also reaches else, so a map without the key throws
            // IllegalArgumentException with the message "Unknown child class name: null". Only the
            // dispatch happens here; reading the other entries is up to each subclass constructor,
            // which gets the same map including "_type".
            return when (source["_type"]) {
                "BarcodeFormatCodabarConfiguration" -> BarcodeFormatCodabarConfiguration(source)
                "BarcodeFormatCode11Configuration" -> BarcodeFormatCode11Configuration(source)
                "BarcodeFormatCode39Configuration" -> BarcodeFormatCode39Configuration(source)
                "BarcodeFormatCode93Configuration" -> BarcodeFormatCode93Configuration(source)
                "BarcodeFormatCode128Configuration" -> BarcodeFormatCode128Configuration(source)
                "BarcodeFormatCode2Of5Configuration" -> BarcodeFormatCode2Of5Configuration(source)
                "BarcodeFormatDataBarConfiguration" -> BarcodeFormatDataBarConfiguration(source)
                "BarcodeFormatDataBarExpandedConfiguration" -> BarcodeFormatDataBarExpandedConfiguration(source)
                "BarcodeFormatDataBarLimitedConfiguration" -> BarcodeFormatDataBarLimitedConfiguration(source)
                "BarcodeFormatITFConfiguration" -> BarcodeFormatItfConfiguration(source)
                "BarcodeFormatMSIPlesseyConfiguration" -> BarcodeFormatMsiPlesseyConfiguration(source)
                "BarcodeFormatUpcEanConfiguration" -> BarcodeFormatUpcEanConfiguration(source)
                "BarcodeFormatPharmaCodeConfiguration" -> BarcodeFormatPharmaCodeConfiguration(source)
                "BarcodeFormatAztecConfiguration" -> BarcodeFormatAztecConfiguration(source)
                "BarcodeFormatQRCodeConfiguration" -> BarcodeFormatQrCodeConfiguration(source)
                "BarcodeFormatPDF417Configuration" -> BarcodeFormatPdf417Configuration(source)
                "BarcodeFormatMicroPDF417Configuration" -> BarcodeFormatMicroPdf417Configuration(source)
                "BarcodeFormatDataMatrixConfiguration" -> BarcodeFormatDataMatrixConfiguration(source)
                "BarcodeFormatMaxiCodeConfiguration" -> BarcodeFormatMaxiCodeConfiguration(source)
                "BarcodeFormatAustraliaPostConfiguration" -> BarcodeFormatAustraliaPostConfiguration(source)
                "BarcodeFormatJapanPostConfiguration" -> BarcodeFormatJapanPostConfiguration(source)
                "BarcodeFormatRoyalMailConfiguration" -> BarcodeFormatRoyalMailConfiguration(source)
                "BarcodeFormatRoyalTNTPostConfiguration" -> BarcodeFormatRoyalTntPostConfiguration(source)
                "BarcodeFormatUSPSIntelligentMailConfiguration" -> BarcodeFormatUspsIntelligentMailConfiguration(source)
                "BarcodeFormatPharmaCodeTwoTrackConfiguration" -> BarcodeFormatPharmaCodeTwoTrackConfiguration(source)
                "BarcodeFormatGS1CompositeConfiguration" -> BarcodeFormatGs1CompositeConfiguration(source)
                "BarcodeFormatCommonOneDConfiguration" -> BarcodeFormatCommonOneDConfiguration(source)
                "BarcodeFormatCommonTwoDConfiguration" -> BarcodeFormatCommonTwoDConfiguration(source)
                "BarcodeFormatCommonFourStateConfiguration" -> BarcodeFormatCommonFourStateConfiguration(source)
                "BarcodeFormatCommonConfiguration" -> BarcodeFormatCommonConfiguration(source)
                else -> throw IllegalArgumentException("Unknown child class name: ${source["_type"]}")
            }
        }

        /**
         * Each factory below calls the no-argument constructor, so every call returns a new
         * object. Because the shared settings are var, changes made to one returned instance do
         * not affect later calls.
         */
        @JvmStatic
        fun barcodeFormatCodabarConfiguration(): BarcodeFormatCodabarConfiguration {  return BarcodeFormatCodabarConfiguration() }

        @JvmStatic
        fun barcodeFormatCode11Configuration(): BarcodeFormatCode11Configuration {  return BarcodeFormatCode11Configuration() }

        @JvmStatic
        fun barcodeFormatCode39Configuration(): BarcodeFormatCode39Configuration {  return BarcodeFormatCode39Configuration() }

        @JvmStatic
        fun barcodeFormatCode93Configuration(): BarcodeFormatCode93Configuration {  return BarcodeFormatCode93Configuration() }

        @JvmStatic
        fun barcodeFormatCode128Configuration(): BarcodeFormatCode128Configuration {  return BarcodeFormatCode128Configuration() }

        @JvmStatic
        fun barcodeFormatCode2Of5Configuration(): BarcodeFormatCode2Of5Configuration {  return BarcodeFormatCode2Of5Configuration() }

        @JvmStatic
        fun barcodeFormatDataBarConfiguration(): BarcodeFormatDataBarConfiguration {  return BarcodeFormatDataBarConfiguration() }

        @JvmStatic
        fun barcodeFormatDataBarExpandedConfiguration(): BarcodeFormatDataBarExpandedConfiguration {  return BarcodeFormatDataBarExpandedConfiguration() }

        @JvmStatic
        fun barcodeFormatDataBarLimitedConfiguration(): BarcodeFormatDataBarLimitedConfiguration {  return BarcodeFormatDataBarLimitedConfiguration() }

        /**
         * The factory is named barcodeFormatItfConfiguration, following the class name, whereas
         * the invoke key for the same class is spelled "BarcodeFormatITFConfiguration".
         */
        @JvmStatic
        fun barcodeFormatItfConfiguration(): BarcodeFormatItfConfiguration {  return BarcodeFormatItfConfiguration() }

        @JvmStatic
        fun barcodeFormatMsiPlesseyConfiguration(): BarcodeFormatMsiPlesseyConfiguration {  return BarcodeFormatMsiPlesseyConfiguration() }

        @JvmStatic
        fun barcodeFormatUpcEanConfiguration(): BarcodeFormatUpcEanConfiguration {  return BarcodeFormatUpcEanConfiguration() }

        @JvmStatic
        fun barcodeFormatPharmaCodeConfiguration(): BarcodeFormatPharmaCodeConfiguration {  return BarcodeFormatPharmaCodeConfiguration() }

        @JvmStatic
        fun barcodeFormatAztecConfiguration(): BarcodeFormatAztecConfiguration {  return BarcodeFormatAztecConfiguration() }

        /**
         * Likewise, this returns BarcodeFormatQrCodeConfiguration, whose invoke key keeps the
         * upper-case "QRCode" spelling.
         */
        @JvmStatic
        fun barcodeFormatQrCodeConfiguration(): BarcodeFormatQrCodeConfiguration {  return BarcodeFormatQrCodeConfiguration() }

        @JvmStatic
        fun barcodeFormatPdf417Configuration(): BarcodeFormatPdf417Configuration {  return BarcodeFormatPdf417Configuration() }

        @JvmStatic
        fun barcodeFormatMicroPdf417Configuration(): BarcodeFormatMicroPdf417Configuration {  return BarcodeFormatMicroPdf417Configuration() }

        @JvmStatic
        fun barcodeFormatDataMatrixConfiguration(): BarcodeFormatDataMatrixConfiguration {  return BarcodeFormatDataMatrixConfiguration() }

        @JvmStatic
        fun barcodeFormatMaxiCodeConfiguration(): BarcodeFormatMaxiCodeConfiguration {  return BarcodeFormatMaxiCodeConfiguration() }

        @JvmStatic
        fun barcodeFormatAustraliaPostConfiguration(): BarcodeFormatAustraliaPostConfiguration {  return BarcodeFormatAustraliaPostConfiguration() }

        @JvmStatic
        fun barcodeFormatJapanPostConfiguration(): BarcodeFormatJapanPostConfiguration {  return BarcodeFormatJapanPostConfiguration() }

        @JvmStatic
        fun barcodeFormatRoyalMailConfiguration(): BarcodeFormatRoyalMailConfiguration {  return BarcodeFormatRoyalMailConfiguration() }

        @JvmStatic
        fun barcodeFormatRoyalTntPostConfiguration(): BarcodeFormatRoyalTntPostConfiguration {  return BarcodeFormatRoyalTntPostConfiguration() }

        @JvmStatic
        fun barcodeFormatUspsIntelligentMailConfiguration(): BarcodeFormatUspsIntelligentMailConfiguration {  return BarcodeFormatUspsIntelligentMailConfiguration() }

        @JvmStatic
        fun barcodeFormatPharmaCodeTwoTrackConfiguration(): BarcodeFormatPharmaCodeTwoTrackConfiguration {  return BarcodeFormatPharmaCodeTwoTrackConfiguration() }

        @JvmStatic
        fun barcodeFormatGs1CompositeConfiguration(): BarcodeFormatGs1CompositeConfiguration {  return BarcodeFormatGs1CompositeConfiguration() }

        /**
         * The Common* classes follow the same pattern: a default instance here, and a branch in
         * invoke under a matching "_type" key.
         */
        @JvmStatic
        fun barcodeFormatCommonOneDConfiguration(): BarcodeFormatCommonOneDConfiguration {  return BarcodeFormatCommonOneDConfiguration() }

        @JvmStatic
        fun barcodeFormatCommonTwoDConfiguration(): BarcodeFormatCommonTwoDConfiguration {  return BarcodeFormatCommonTwoDConfiguration() }

        @JvmStatic
        fun barcodeFormatCommonFourStateConfiguration(): BarcodeFormatCommonFourStateConfiguration {  return BarcodeFormatCommonFourStateConfiguration() }

        /**
         * BarcodeFormatCommonConfiguration is also the last branch tried before invoke's else. Any
         * new format needs an entry in both places, or maps carrying its key will throw.
         */
        @JvmStatic
        fun barcodeFormatCommonConfiguration(): BarcodeFormatCommonConfiguration {  return BarcodeFormatCommonConfiguration() }

    }
}
