/*
 * Serves as the document wrapper's single access point to Gallero SDK components, and builds a
 * Gson builder that knows the SDK's document model types. Every component getter goes through
 * galleroSDK, so SBWrapper.application must be set before any of them, or
 * getAllScannedDocumentsWithPages, is used. getAllScannedDocumentsWithPages first checks the
 * license through getLicenseInfoOrReject, then reads each stored document from documentApi and
 * flattens documents and pages into one JSON list. storageImageQuality and storageImageFormat are
 * shared mutable settings that image-storing code reads each time it writes a file.
 */
package io.gallero.sdk_wrapper.document

import com.google.gson.GsonBuilder

import io.gallero.sap.SdkLicenseInfo
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.analytics.IGalleroAnalyticsManager
import io.gallero.sdk.barcode.BarcodeScanner
import io.gallero.sdk.blob.BlobManager
import io.gallero.sdk.check.CheckScanner
import io.gallero.sdk.configuration.json.JsonStorageImageFormat
import io.gallero.sdk.creditcard.CreditCardScanner
import io.gallero.sdk.docprocessing.DocumentApi
import io.gallero.sdk.docprocessing.PdfPagesExtractor
import io.gallero.sdk.docprocessing.legacy.PageProcessor
import io.gallero.sdk.document.DocumentScanner
import io.gallero.sdk.documentdata.DocumentDataExtractor
import io.gallero.sdk.hicscanner.HealthInsuranceCardScanner
import io.gallero.sdk.mc.MedicalCertificateScanner
import io.gallero.sdk.mrz.MrzScanner
import io.gallero.sdk.ocr.OcrEngine
import io.gallero.sdk.pdf.PdfImagesExtractor
import io.gallero.sdk.persistence.cleanup.Cleaner
import io.gallero.sdk.persistence.fileio.FileIOProcessor
import io.gallero.sdk.persistence.page.legacy.PageFileStorage
import io.gallero.sdk.persistence.page.legacy.Page as LegacyPage
import io.gallero.sdk.process.DocumentQualityAnalyzer
import io.gallero.sdk.process.PdfGenerator
import io.gallero.sdk.tiff.TiffGenerator
import io.gallero.sdk.documentdata.DocumentDataExtractorConfiguration
import io.gallero.sdk.imagefilters.ParametricFilter
import io.gallero.sdk.ocr.model.Page as OcrPage
import io.gallero.sdk.tiff.model.UserFieldValue
import io.gallero.sdk_wrapper.SBWrapper
import io.gallero.sdk_wrapper.document.json_helpers.SBDDocumentDataExtractorConfigurationTypeAdapter
import io.gallero.sdk_wrapper.document.json_helpers.SBDGenericEnumTypeAdapterFactory
import io.gallero.sdk_wrapper.document.json_helpers.SBDLegacyPageSizeTypeAdapter
import io.gallero.sdk_wrapper.document.json_helpers.SBDLegacyPageTypeAdapter
import io.gallero.sdk_wrapper.document.json_helpers.SBDOcrPageTypeAdapter
import io.gallero.sdk_wrapper.document.json_helpers.SBDParametricFilterTypeAdapter
import io.gallero.sdk_wrapper.document.json_helpers.SBDUserFieldValueTypeAdapter
import io.gallero.sdk_wrapper.exceptions.SBExceptions
import io.gallero.sdk_wrapper.interfaces.SBResultDelegate

import org.json.JSONObject

/** Offers interfaces to the Document Scanning Functionalities of the Gallero SDK. */
object SBDWrapper {

    /** The version of the Document SDK wrapper framework. */
    const val wrapperVersion = "7.1.2.2"

    /**
     * Evaluated once, on the first read of gsonBuilder. GsonBuilder's register calls return the
     * builder they were called on, so the value is the builder that SBWrapper.gsonBuilder gave at
     * that moment, with these adapters added to it.
     */
    private val gsonBuilderLazy: Lazy<GsonBuilder> = lazy {
        SBWrapper.gsonBuilder
            .registerTypeAdapterFactory(SBDGenericEnumTypeAdapterFactory())
            .registerTypeAdapter(LegacyPage.Size::class.java, SBDLegacyPageSizeTypeAdapter())
            .registerTypeAdapter(ParametricFilter::class.java, SBDParametricFilterTypeAdapter())
            .registerTypeAdapter(UserFieldValue::class.java, SBDUserFieldValueTypeAdapter())
            .registerTypeAdapter(LegacyPage::class.java, SBDLegacyPageTypeAdapter())
            .registerTypeAdapter(OcrPage::class.java, SBDOcrPageTypeAdapter())
            .registerTypeAdapter(
                DocumentDataExtractorConfiguration::class.java,
                SBDDocumentDataExtractorConfigurationTypeAdapter()
            )
    }

    /**
     * Compression quality used together with storageImageFormat when bitmaps are stored. Being
     * internal and mutable, other wrapper code can change it, and the new value applies to every
     * later write.
     */
    internal var storageImageQuality: Int = 80

    /**
     * Selects the compression format for stored images: JPG maps to JPEG compression and PNG to
     * PNG.
     */
    internal var storageImageFormat: JsonStorageImageFormat = JsonStorageImageFormat.JPG

    /**
     * Returns a List of all scanned Documents including Pages
     */
    fun getAllScannedDocumentsWithPages(): List<JSONObject> {
        // No delegate is passed, so a failure while reading the license is not reported anywhere;
        // it only makes licenseInfo null.
        val licenseInfo = getLicenseInfoOrReject()
        // A null license and an invalid license both give an empty list instead of an exception.
        return if (licenseInfo?.isValid == true) {
            val list = mutableListOf<JSONObject>()
            // The result is flat: each document adds one entry holding only its documentID,
            // followed by one entry per page. For example, document A with two pages adds three
            // entries: {documentID:A}, then A's page at index 0, then A's page at index 1.
            documentApi.storedDocumentIds().forEach { documentId ->

                list.add(
                    JSONObject().apply {
                        put("documentID", documentId)
                    }
                )

                // If loadDocument returns null, or the document has no pages list, that document
                // keeps its header entry but adds no page entries. The index counts from 0 within
                // each document.
                documentApi.loadDocument(documentId)?.pages?.forEachIndexed { index, page ->
                    list.add(
                        JSONObject().apply {
                            put("documentID", documentId)
                            put("pageID", page.uuid)
                            put("pageIndex", index)
                            put("originalImageUri", page.originalFileUri)
                            put("documentImageUri", page.documentPreviewFileUri)
                        }
                    )
                }
            }
            list
        } else {
            listOf()
        }
    }

    /**
     * Returns null instead of throwing, including when galleroSDK throws
     * SBWrapperApplicationNotSet. When a delegate is given, the exception is also passed to it on
     * the main thread, so callers that pass one should stop on null without reporting the failure
     * a second time.
     */
    internal fun getLicenseInfoOrReject(resultDelegate: SBResultDelegate? = null): SdkLicenseInfo? {
        return try {
            galleroSDK.licenseInfo
        } catch (e: Exception) {
            if (resultDelegate != null) {
                SBResultDelegate.sendFailureOnMainThread(resultDelegate, e)
            }
            null
        }
    }

    // + + + + + + + + + + + + + + + + + + + + + + +
    // + SDK INTERFACES, including legacy          +
    // + + + + + + + + + + + + + + + + + + + + + + +

    internal val gsonBuilder: GsonBuilder
        get() = gsonBuilderLazy.value

    /**
     * Each read constructs a new GalleroSDK, and every getter below reads it again. Throws
     * SBWrapperApplicationNotSet if SBWrapper.application is null.
     */
    internal val galleroSDK: GalleroSDK
        get() = GalleroSDK(SBWrapper.application ?: throw SBExceptions.SBWrapperApplicationNotSet())

    /**
     * Whether repeated reads of this getter or the ones below return the same component depends on
     * GalleroSDK. Keep the returned object in a local when a sequence of calls has to use one
     * instance.
     */
    internal val documentApi: DocumentApi
        get() = galleroSDK.documentApi

    internal val blobManager: BlobManager
        get() = galleroSDK.createBlobManager()

    internal val analyticsManager: IGalleroAnalyticsManager
        get() = galleroSDK.analyticsManager

    internal val documentScanner: DocumentScanner
        get() = galleroSDK.createDocumentScanner()

    internal val barcodeScanner: BarcodeScanner
        get() = galleroSDK.createBarcodeScanner()

    internal val pdfGenerator: PdfGenerator
        get() = galleroSDK.createPdfGenerator()

    internal val pdfImagesExtractor: PdfImagesExtractor
        get() = galleroSDK.createPdfImagesExtractor()

    internal val pdfPagesExtractor: PdfPagesExtractor
        get() = galleroSDK.createPdfPagesExtractor()

    internal val tiffGenerator: TiffGenerator
        get() = galleroSDK.createTiffGenerator()

    internal val fileIOProcessor: FileIOProcessor
        get() = galleroSDK.fileIOProcessor()

    internal val docDataExtractor: DocumentDataExtractor
        get() = galleroSDK.createDocumentDataExtractor()

    internal val mrzScanner: MrzScanner
        get() = galleroSDK.createMrzScanner()

    internal val medicalCertScanner: MedicalCertificateScanner
        get() = galleroSDK.createMedicalCertificateScanner()

    internal val checkScanner: CheckScanner
        get() = galleroSDK.createCheckScanner()

    internal val creditCardScanner: CreditCardScanner
        get() = galleroSDK.createCreditCardScanner()

    internal val ehicRecognizer: HealthInsuranceCardScanner
        get() = galleroSDK.createHealthInsuranceCardScanner()

    internal val ocrEngine: OcrEngine
        get() = galleroSDK.createOcrEngine()

    internal val cleaner: Cleaner
        get() = galleroSDK.createCleaner()

    internal val legacyPageProcessor: PageProcessor
        get() = galleroSDK.createPageProcessor()

    internal val legacyPageFileStorage: PageFileStorage
        get() = galleroSDK.createPageFileStorage()

    internal val documentQualityAnalyzer: DocumentQualityAnalyzer
        get() = galleroSDK.createDocumentQualityAnalyzer()
}
