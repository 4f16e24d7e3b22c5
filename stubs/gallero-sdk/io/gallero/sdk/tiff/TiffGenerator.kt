// Stand-in for the Gallero SDK's TIFF generator: an empty shell so far; the TIFF issue completes it.
package io.gallero.sdk.tiff

class TiffGenerator internal constructor()
