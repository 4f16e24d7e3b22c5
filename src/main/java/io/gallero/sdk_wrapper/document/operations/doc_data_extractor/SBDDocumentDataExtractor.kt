/*
 * Verifies document parts with the document data extractor and hands the report to a result
 * delegate as JSON. Arguments are parsed and checked on the calling thread inside
 * SBWrapper.runFunction. Extraction then runs on SBWrapper.threadPool, where every outcome reaches
 * the delegate through the main-thread send helpers.
 */
package io.gallero.sdk_wrapper.document.operations.doc_data_extractor

import io.gallero.sdk_wrapper.SBWrapper
import io.gallero.sdk_wrapper.document.SBDWrapper
import io.gallero.sdk_wrapper.exceptions.SBExceptions
import io.gallero.sdk_wrapper.interfaces.SBResultDelegate
import io.gallero.sdk_wrapper.interfaces.SBResultDelegate.Companion.sendFailureOnMainThread
import io.gallero.sdk_wrapper.interfaces.SBResultDelegate.Companion.sendResultOnMainThread
import org.json.JSONObject

object SBDDocumentDataExtractor {

  @JvmStatic
  fun verifyDocument(
        argsAsJson: JSONObject,
        resultDelegate: SBResultDelegate
    ) {
        // Stops without further work when no license info is returned.
        val licenseInfo = SBDWrapper.getLicenseInfoOrReject(resultDelegate) ?: return

        return SBWrapper.runFunction(licenseInfo, resultDelegate) {
            val args = SBWrapper.gson.fromJson(
                argsAsJson.toString(),
                SBDVerifyDocumentArguments::class.java
            )

            // An empty list is rejected before any work is queued. This throw happens inside
            // runFunction's block, not through sendFailureOnMainThread.
            if (args.documentParts.isEmpty()) {
                throw SBExceptions.SBWrapperBaseRuntimeException("Document list is empty")
            }

            SBWrapper.threadPool.execute {
                try {

                    val extractor = SBDWrapper.docDataExtractor
                    extractor.configuration = args.configuration
                    // A null report becomes an exception, so the catch below reports it to the
                    // delegate as a failure.
                    extractor.verifyDocument(args.documentParts)?.let { verificationReport ->
                        resultDelegate.sendResultOnMainThread(verificationReport.toJson())
                    } ?: throw SBExceptions.SBWrapperBaseRuntimeException("Documents verification failed")

                } catch (exp: Exception) {
                    resultDelegate.sendFailureOnMainThread(exp)
                }
            }
        }
    }

}
