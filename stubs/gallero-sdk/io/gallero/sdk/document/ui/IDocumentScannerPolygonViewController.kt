// Stand-in for the Gallero SDK's polygon settings of the document scanner view: how the document detected on the frame is outlined.
package io.gallero.sdk.document.ui

/** The OK colours are used while the detection is OK; lengths in pixels. */
interface IDocumentScannerPolygonViewController {
    var isPolygonViewVisible: Boolean
    var polygonStrokeWidth: Int
    var polygonCornerRadius: Int
    var polygonFillColor: Int
    var polygonFillColorOK: Int
    var polygonStrokeColor: Int
    var polygonStrokeColorOK: Int

    /** The outline drawn along the polygon as the time to auto-snap runs out. */
    var isPolygonAutoSnapProgressEnabled: Boolean
    var polygonAutoSnappingProgressStrokeWidth: Int
    var polygonAutoSnappingProgressStrokeColor: Int
}
