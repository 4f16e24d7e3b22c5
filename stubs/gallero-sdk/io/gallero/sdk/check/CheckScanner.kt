// Stand-in for the Gallero SDK's check scanner: an empty shell so far; the recognizers' issue completes it.
package io.gallero.sdk.check

class CheckScanner internal constructor()
