// Stand-in for the Gallero SDK's PDF configuration: the size and orientation of each page and how its image fits on it.
package io.gallero.pdf.model

/** Read by Gson from the caller's JSON, e.g. `{"pageSize": "LETTER", "pageDirection": "LANDSCAPE", "pageFit": "FILL_IN"}`. */
class PdfConfiguration(
    val pageSize: PageSize = PageSize.A4,
    val pageDirection: PageDirection = PageDirection.AUTO,
    val pageFit: PageFit = PageFit.FIT_IN,
) {

    /** FROM_IMAGE: as large as the image, a point for each pixel. */
    enum class PageSize { A3, A4, A5, LETTER, LEGAL, FROM_IMAGE }

    /** AUTO: landscape for an image wider than high, else portrait. */
    enum class PageDirection { PORTRAIT, LANDSCAPE, AUTO }

    /**
     * FIT_IN: the whole image, as large as the page allows, centred; FILL_IN: the page covered, the image
     * centred and cut at the page's edges; STRETCH: the image stretched over the page; NONE: a point for
     * each pixel, centred.
     */
    enum class PageFit { FIT_IN, FILL_IN, STRETCH, NONE }

    companion object {
        @JvmStatic
        fun default(): PdfConfiguration = PdfConfiguration()
    }
}
