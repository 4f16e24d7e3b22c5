// Stand-in for the Gallero SDK's licence information: the state the SDK's initialization found for its licence key.
package io.gallero.sap

class SdkLicenseInfo internal constructor(val status: Status, val message: String) {

    enum class Status { VALID, NOT_SET, INVALID }

    val isValid: Boolean
        get() = status == Status.VALID

    internal companion object {
        /** The state the last initialization found; the SDK reads it. */
        @Volatile
        var current = SdkLicenseInfo(Status.NOT_SET, "The SDK is not initialized.")
            private set

        /**
         * The state for a licence key. This replacement has no way to verify a key, so it accepts
         * none: no key gives NOT_SET, any key INVALID.
         */
        fun initialize(licenseKey: String?): SdkLicenseInfo =
            if (licenseKey.isNullOrBlank()) {
                SdkLicenseInfo(Status.NOT_SET, "No license key was given.")
            } else {
                SdkLicenseInfo(Status.INVALID, "The license key cannot be verified.")
            }.also { current = it }

        /** Puts the SDK behind the licence check; only tests call it. */
        fun setValidForTests() {
            current = SdkLicenseInfo(Status.VALID, "Valid for tests.")
        }
    }
}
