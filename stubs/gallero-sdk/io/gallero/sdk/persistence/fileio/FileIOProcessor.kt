// Stand-in for the Gallero SDK's file reader and writer: an empty shell so far; the images' issue completes it.
package io.gallero.sdk.persistence.fileio

class FileIOProcessor internal constructor()
