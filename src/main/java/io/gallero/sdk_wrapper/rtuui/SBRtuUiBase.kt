package io.gallero.sdk_wrapper.rtuui

import android.app.Activity
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import io.gallero.sdk.util.log.LoggerProvider
import io.gallero.sdk_wrapper.SBWrapper
import io.gallero.sdk_wrapper.interfaces.SBResultDelegate
import org.json.JSONException
import org.json.JSONObject

/**
 * @param resultDelegate - The delegate object that will be notified with results.
 * Extending this class will do following:
 * - Will init base with the passed [resultDelegate], [resultContract] and for some ui components [screenName].
 * - [createIntentAndStartActivity] creates intent and start activity for result with prepared base.
 * - [handleResult] - is an abstract method that is created to handle parsed and processed activity result.
 */

abstract class SBRtuUiBase<ConfigurationType, ResultType>(
    wrapperConfiguration: JSONObject,
    protected val resultDelegate: SBResultDelegate,
    private val resultContract: ActivityResultContract<ConfigurationType, ResultType>,
    val requestCode: Int,
    private val screenName: String? = null
) {

    companion object {
        /**
         * JSON key under which a non-null screenName is stored in the wrapper configuration.
         */
        const val RTU_CONFIGURATION_SCREEN_KEY = "screen"
    }

    protected abstract val configuration: ConfigurationType

    @Throws(JSONException::class)
    protected abstract fun handleResult(activityResult: ResultType)

    /**
     * This mutates the caller's wrapperConfiguration, so the same JSONObject gains the "screen"
     * entry.
     */
    init {
        if (screenName != null) {
            wrapperConfiguration.put(RTU_CONFIGURATION_SCREEN_KEY, screenName)
        }
        LoggerProvider.getLogger().i(
            SBWrapper.loggerTag,
            "${javaClass.simpleName} is initialized"
        )
    }

    /**
     * With no exception, the message embeds screenName, which reads "null" for screens built
     * without one.
     */
    protected fun handleFailureResult(ex: Exception? = null) {
        if (ex != null) {
            SBResultDelegate.sendFailureOnMainThread(resultDelegate, ex)
        } else {
            SBResultDelegate.sendFailureOnMainThread(
                resultDelegate,
                "Cannot parse $screenName result"
            )
        }
    }

    /**
     * The configuration is rebuilt on every start. The result comes back through the activity's
     * onActivityResult with requestCode, and must be routed to handleActivityResult.
     */
    fun createIntentAndStartActivity(activity: Activity) {
        activity.startActivityForResult(
            resultContract.createIntent(activity, configuration),
            requestCode
        )
    }

    /**
     * Errors from parsing or from handleResult go to the delegate as a failure and are never
     * thrown to the caller.
     */
    fun handleActivityResult(resultCode: Int, intent: Intent?) {
        try {
            handleResult(resultContract.parseResult(resultCode, intent))
        } catch (e: Exception) {
            handleFailureResult(e)
        }
    }

    protected fun handleCanceledResult(resultCode: Int) {
        SBResultDelegate.sendCanceledOnMainThread(
            resultDelegate,
            "Result code: $resultCode"
        )
    }

}
