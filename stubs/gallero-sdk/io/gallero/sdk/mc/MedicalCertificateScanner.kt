// Stand-in for the Gallero SDK's medical certificate scanner: an empty shell so far; the recognizers' issue completes it.
package io.gallero.sdk.mc

class MedicalCertificateScanner internal constructor()
