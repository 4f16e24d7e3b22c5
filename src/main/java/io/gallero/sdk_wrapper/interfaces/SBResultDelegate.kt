/*
 * Defines the pair of callbacks that a wrapper call answers through, and the helpers that post
 * those answers to the main looper. Every helper ends in onResolvePromise or onRejectPromise,
 * posted through a new Handler on the main Looper. Callers on any thread therefore answer the same
 * way, and the answer always runs later, never inside the sender's own call.
 */
package io.gallero.sdk_wrapper.interfaces

import android.os.Handler
import android.os.Looper

import org.json.JSONObject

/**
 * Receives the outcome of one wrapper call, on the main thread. The send functions exist in two
 * forms: on the companion, taking the delegate, and on the delegate itself.
 */
interface SBResultDelegate {

    fun onResolvePromise(result: Any?)

    fun onRejectPromise(error: String)

    /**
     * The member forms forward to the companion, so both routes post in exactly the same way.
     */
    fun sendResultOnMainThread(result: Any?) = sendResultOnMainThread(this, result)

    fun sendFailureOnMainThread(result: Exception) = sendFailureOnMainThread(this, result)

    fun sendSuccessOnMainThread() = sendSuccessOnMainThread(this)

    companion object {
        // The key is shared by the OK and CANCELED payloads.
        private const val STATUS_KEY = "status"

        @JvmStatic
        fun sendResultOnMainThread(resultDelegate: SBResultDelegate, result: Any?) {
            // post queues the call even when the sender is already on the main thread, so the
            // delegate never runs before the sender returns.
            Handler(Looper.getMainLooper()).post { resultDelegate.onResolvePromise(result) }
        }

        /** A success that carries no value resolves with null. */
        @JvmStatic
        fun sendSuccessOnMainThread(resultDelegate: SBResultDelegate) =
            sendResultOnMainThread(resultDelegate, null)

        /** The exception's message is the error; one without a message gives its class name. */
        @JvmStatic
        fun sendFailureOnMainThread(resultDelegate: SBResultDelegate, result: Exception) =
            sendFailureOnMainThread(resultDelegate, result.message ?: result.toString())

        @JvmStatic
        fun sendFailureOnMainThread(resultDelegate: SBResultDelegate, result: String) {
            // Only this string reaches the delegate; the exception's class and stack are not
            // passed on.
            Handler(Looper.getMainLooper()).post { resultDelegate.onRejectPromise(result) }
        }

        /** A screen's result: {"status": "OK", "data": result}, with its settings when given. */
        @JvmStatic
        fun sendResultWithStatusOnMainThread(
            resultDelegate: SBResultDelegate,
            result: JSONObject,
            settings: JSONObject? = null,
        ) = sendResultOnMainThread(
            resultDelegate,
            JSONObject().put(STATUS_KEY, "OK").put("data", result).putOpt("settings", settings)
        )

        /** A screen closed without a result resolves, as {"status": "CANCELED", "message": ...}. */
        @JvmStatic
        fun sendCanceledOnMainThread(resultDelegate: SBResultDelegate, message: String) =
            sendResultOnMainThread(
                resultDelegate,
                JSONObject().put(STATUS_KEY, "CANCELED").put("message", message)
            )
    }
}
