// Stand-in for the Gallero SDK's page storage settings: the size the stored pages' previews are made to.
package io.gallero.sdk.persistence.page

class PageStorageSettings private constructor(val previewTargetMax: Int) {

    class Builder {
        /** The longer side of a preview, in pixels. */
        private var previewTargetMax = 1024

        fun previewTargetMax(previewTargetMax: Int) = apply { this.previewTargetMax = previewTargetMax }

        fun build() = PageStorageSettings(previewTargetMax)
    }
}
