// Stand-in for the Gallero SDK's credit card scanner: an empty shell so far; the recognizers' issue completes it.
package io.gallero.sdk.creditcard

class CreditCardScanner internal constructor()
