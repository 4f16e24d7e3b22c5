/*
 * Groups the wrapper's runtime exceptions in one object. Every class extends
 * SBWrapperBaseRuntimeException, so callers can catch that single type. Each class builds its
 * message from its optional details when it is constructed.
 */
package io.gallero.sdk_wrapper.exceptions

import io.gallero.sdk_wrapper.SBWrapper

object SBExceptions {

    /**
     * Kept open so the classes below can extend it. It is also thrown directly, as contentToFile
     * does for a Uri that is not a content Uri.
     */
    open class SBWrapperBaseRuntimeException(message: String) : RuntimeException(message)

    /**
     * A null message leaves a trailing space after the fixed sentence.
     */
    class SBWrapperUnexpectedError(message: String? = null) :
        SBWrapperBaseRuntimeException("An unexpected error occurred. ${message ?: ""}")

    /**
     * trim applies only to the fallback text, so a null uri drops the trailing space. A non-null
     * message is used as given, and uri is then ignored.
     */
    class SBWrapperUriParsingError(message: String? = null, uri: String? = null) :
        SBWrapperBaseRuntimeException(message ?: "Unknown error while parsing URI ${uri ?: ""}".trim())

    /**
     * A null value is printed as the text null.
     */
    class SBWrapperTypeError(value: String? = null) :
        SBWrapperBaseRuntimeException("Unsupported type value. $value")

    class SBWrapperFileProcessError(filePath: String? = null) :
        SBWrapperBaseRuntimeException("Error while processing ${filePath ?: "file"}")

    /**
     * action fills in the verb. For example, SBDocumentNotFound("d1", "delete") reads "Cannot
     * delete the document. Document with ID: d1 not found."
     */
    class SBDocumentNotFound(documentID: String, action: String = "load") :
        SBWrapperBaseRuntimeException("Cannot $action the document. Document with ID: $documentID not found.")

    class SBPageNotFound(pageID: String) :
        SBWrapperBaseRuntimeException("Cannot load the page. Page with ID: $pageID not found.")

    class SBRepositoryResultNotFound(recognizer: String) :
        SBWrapperBaseRuntimeException("Result for $recognizer not found in SDK repository")

    /**
     * The message reads SBWrapper.sdkType at construction, so it names the type current when
     * thrown.
     */
    class SBWrapperApplicationNotSet() : SBWrapperBaseRuntimeException(
        "Gallero ${SBWrapper.sdkType} is not initialized. You must initialize the Gallero ${SBWrapper.sdkType} before usage."
    )

    /**
     * Refusal of a call behind the license check; status is the SDK's license status, null when
     * no license info was given.
     */
    class SBWrapperLicenseInvalid(status: String? = null) : SBWrapperBaseRuntimeException(
        "The Gallero ${SBWrapper.sdkType} license is not valid (status: $status). Calls that need a valid license are refused."
    )
}
