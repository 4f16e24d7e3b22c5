// Stand-in for the Gallero SDK's legacy text pattern scanner view model: the flash setting and the step the screen scans with.
package io.gallero.sdk.ui.view.textpattern

import io.gallero.sdk.ui.view.textpattern.entity.TextPatternScannerStep

class TextPatternScannerCameraViewModel {

    var flashEnabled = false

    var steps = TextPatternScannerStep()
}
