/*
 * Registers the SDK with React Native: two native modules that share the application context, and
 * three view managers for barcode scanning, document scanning and cropping.
 */
package io.gallero.sdk.reactnative

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import io.gallero.sdk.reactnative.components.barcode_scanner_view.GalleroBarcodeScannerViewManager
import io.gallero.sdk.reactnative.components.cropping_view.GalleroCroppingViewManager
import io.gallero.sdk.reactnative.components.document_scanner_view.GalleroDocumentScannerViewManager

class GalleroSDKPackage : ReactPackage {
  /**
   * Each call constructs new module instances, both bound to the given context.
   */
  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
    return listOf(
      GalleroSDKModule(reactContext),
      GalleroSDKUIModule(reactContext)
    )
  }

  override fun createViewManagers(
    reactContext: ReactApplicationContext
  ): List<ViewManager<*, *>> {
    // Each call builds new manager instances, and none of them receives the context.
    val viewManagers = mutableListOf<ViewManager<*, *>>()
    viewManagers.add (GalleroBarcodeScannerViewManager(  ))
    viewManagers.add (GalleroDocumentScannerViewManager(  ))
    viewManagers.add (GalleroCroppingViewManager(  ))
    return viewManagers
  }
}
