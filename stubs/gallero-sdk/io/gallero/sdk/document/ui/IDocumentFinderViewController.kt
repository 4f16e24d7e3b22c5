// Stand-in for the Gallero SDK's finder of a scanner view: the frame within the preview that the document or barcode should fill.
package io.gallero.sdk.document.ui

import android.graphics.Rect

import io.gallero.sdk.common.AspectRatio

/** Lengths in pixels. */
interface IDocumentFinderViewController {
    var isFinderEnabled: Boolean
    var strokeWidth: Int
    var strokeColor: Int

    /** The colour over the preview outside the finder. */
    var overlayColor: Int
    var cornerRadius: Int

    /** The least distance from the finder to the preview's edges, within [finderInsets]. */
    var finderMinPadding: Int
    var finderInsets: Rect

    /** The first is the finder's proportion; none: the finder takes the whole room. */
    var requiredAspectRatios: List<AspectRatio>
}
