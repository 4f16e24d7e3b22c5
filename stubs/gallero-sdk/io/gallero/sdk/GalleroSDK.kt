// Stand-in for the Gallero SDK's entry point: the licence state and the SDK's parts, over the files folder initialization chose.
package io.gallero.sdk

import android.content.Context

import io.gallero.sap.SdkLicenseInfo
import io.gallero.sdk.analytics.GalleroAnalyticsManager
import io.gallero.sdk.analytics.IGalleroAnalyticsManager
import io.gallero.sdk.barcode.BarcodeScanner
import io.gallero.sdk.blob.BlobManager
import io.gallero.sdk.check.CheckScanner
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
import io.gallero.sdk.persistence.page.PageStorageSettings
import io.gallero.sdk.persistence.page.legacy.PageFileStorage
import io.gallero.sdk.process.DocumentQualityAnalyzer
import io.gallero.sdk.process.PdfGenerator
import io.gallero.sdk.tiff.TiffGenerator

import java.io.File

class GalleroSDK(context: Context) {

    /** The folder of the SDK's files: the one initialization was given, else gallero-sdk in the app's files. */
    internal val filesDirectory: File = configuredFilesDirectory ?: File(context.filesDir, "gallero-sdk")

    internal val documentsDirectory: File
        get() = File(filesDirectory, "documents")

    internal val snappedDocumentsDirectory: File
        get() = File(filesDirectory, "snapped_documents")

    internal val draftPagesDirectory: File
        get() = File(filesDirectory, "draft_pages")

    internal val legacyPagesDirectory: File
        get() = File(filesDirectory, "legacy_pages")

    val licenseInfo: SdkLicenseInfo
        get() = SdkLicenseInfo.current

    val documentApi: DocumentApi
        get() = DocumentApi(documentsDirectory)

    val analyticsManager: IGalleroAnalyticsManager
        get() = GalleroAnalyticsManager

    fun createCleaner(): Cleaner = Cleaner(snappedDocumentsDirectory, draftPagesDirectory)

    fun createPageFileStorage(): PageFileStorage = PageFileStorage(legacyPagesDirectory)

    fun createBlobManager(): BlobManager = BlobManager(File(filesDirectory, "ocr_blobs"))

    fun createDocumentScanner(): DocumentScanner = DocumentScanner()

    fun createBarcodeScanner(): BarcodeScanner = BarcodeScanner()

    fun createPdfGenerator(): PdfGenerator = PdfGenerator(File(filesDirectory, "pdfs"), createOcrEngine())

    fun createPdfImagesExtractor(): PdfImagesExtractor = PdfImagesExtractor()

    fun createPdfPagesExtractor(): PdfPagesExtractor = PdfPagesExtractor(createPageFileStorage())

    fun createTiffGenerator(): TiffGenerator = TiffGenerator()

    fun fileIOProcessor(): FileIOProcessor = FileIOProcessor()

    fun createDocumentDataExtractor(): DocumentDataExtractor = DocumentDataExtractor(createOcrEngine())

    fun createMrzScanner(): MrzScanner = MrzScanner(createOcrEngine())

    fun createMedicalCertificateScanner(): MedicalCertificateScanner = MedicalCertificateScanner(createOcrEngine())

    fun createCheckScanner(): CheckScanner = CheckScanner(createOcrEngine())

    fun createCreditCardScanner(): CreditCardScanner = CreditCardScanner(createOcrEngine())

    fun createHealthInsuranceCardScanner(): HealthInsuranceCardScanner = HealthInsuranceCardScanner(createOcrEngine())

    fun createOcrEngine(): OcrEngine = OcrEngine(createBlobManager(), createPageFileStorage())

    fun createPageProcessor(): PageProcessor = PageProcessor(createPageFileStorage())

    fun createDocumentQualityAnalyzer(): DocumentQualityAnalyzer = DocumentQualityAnalyzer()

    /** What the last initialization set; every GalleroSDK made after it works with it. */
    internal companion object {
        @Volatile
        var configuredFilesDirectory: File? = null

        @Volatile
        var pageStorageSettings: PageStorageSettings = PageStorageSettings.Builder().build()
    }
}
