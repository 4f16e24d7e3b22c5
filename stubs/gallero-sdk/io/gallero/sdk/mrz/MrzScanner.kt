// Stand-in for the Gallero SDK's MRZ scanner: an empty shell so far; the recognizers' issue completes it.
package io.gallero.sdk.mrz

class MrzScanner internal constructor()
