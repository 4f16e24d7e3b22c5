// Stand-in for the Gallero SDK's health insurance card scanner: an empty shell so far; the recognizers' issue completes it.
package io.gallero.sdk.hicscanner

class HealthInsuranceCardScanner internal constructor()
