// Stand-in for the Gallero SDK's image loading of stored page images: Coil reads the file behind the URI.
package io.gallero.sdk.ui_v2.common.utils

import android.net.Uri
import androidx.core.net.toFile

import coil.decode.DataSource
import coil.decode.ImageSource
import coil.fetch.Fetcher
import coil.fetch.SourceResult

import okio.Path.Companion.toOkioPath

/** A stored image's file URI as Coil's request data. */
data class GalleroImageUri(val uri: Uri)

/** Fetches a GalleroImageUri's file for Coil to decode. */
fun galleroImageFetcherFactory(): Fetcher.Factory<GalleroImageUri> = Fetcher.Factory { data, _, _ ->
    Fetcher { SourceResult(ImageSource(data.uri.toFile().toOkioPath()), null, DataSource.DISK) }
}
