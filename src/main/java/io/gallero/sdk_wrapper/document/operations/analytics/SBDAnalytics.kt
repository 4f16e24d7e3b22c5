package io.gallero.sdk_wrapper.document.operations.analytics

import io.gallero.sdk_wrapper.SBWrapper
import io.gallero.sdk_wrapper.document.SBDWrapper
import io.gallero.sdk_wrapper.interfaces.SBResultDelegate
import org.json.JSONObject

/**
 * The methods of the "SBDAnalytics" object allow the wrapper user to subscribe to analytics events from the native SDK ([SBDWrapperAnalyticsSubscriber]).
 */
object SBDAnalytics {
  /**
   * At most one subscriber is registered with the analytics manager at a time.
   */
  private var analyticsSubscriber: SBDWrapperAnalyticsSubscriber? = null

  /**
   * Subscribes to the analytics events emitted from the native SDK.
   * Passing a null handler unsubscribes the current subscriber.
   *
   * @param resultDelegate the result delegate for the asynchronous callback, which executes after the task of subscription has finished.
   * @param handler the handler that is called whenever a new event is reported.
   */
  @JvmStatic
  fun subscribe(resultDelegate: SBResultDelegate, handler: ((JSONObject) -> Unit)?) {
    val licenseInfo = SBDWrapper.getLicenseInfoOrReject(resultDelegate) ?: return

    SBWrapper.runFunction(licenseInfo, resultDelegate) {
      if (handler != null) {
        // Only the first handler registers a subscriber; later ones just swap its handler,
        // avoiding duplicate registrations.
        if (analyticsSubscriber == null) {
          analyticsSubscriber = SBDWrapperAnalyticsSubscriber(handler).also {
            SBDWrapper.analyticsManager.subscribeToEvents(it)
          }
        } else {
          analyticsSubscriber?.setEventHandler(handler)
        }
      } else {
        // Clearing the field lets a later subscribe register afresh; without a subscriber this is
        // a no-op.
        analyticsSubscriber?.let { SBDWrapper.analyticsManager.unsubscribe(it) }
        analyticsSubscriber = null
      }

      SBResultDelegate.sendSuccessOnMainThread(resultDelegate)
    }
  }
}
