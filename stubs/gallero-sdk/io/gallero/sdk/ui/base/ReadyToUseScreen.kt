// Stand-in for the Gallero SDK's ready-to-use screens' common part: the screen activity, its result and its result contract.
package io.gallero.sdk.ui.base

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle

import androidx.activity.ComponentActivity
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContract

import io.gallero.sap.SdkLicenseInfo
import io.gallero.sdk.analytics.AnalyticsEvent
import io.gallero.sdk.analytics.GalleroAnalyticsManager
import io.gallero.sdk.camera.GalleroCameraViewConfigurationProvider

import java.lang.ref.WeakReference
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * A screen started for a result with configuration C: it works out its result R (from the camera's picture
 * mostly) when it opens and finishes with it, or finishes cancelled when there is none, the licence is not
 * valid, or the user backs out. The analytics subscribers hear when it opens and when it closes.
 */
abstract class ReadyToUseScreen<C : Any, R : Any> : ComponentActivity() {

    protected lateinit var configuration: C
        private set

    /** The screen's work; null finishes it cancelled. */
    protected abstract fun work(): R?

    /** Finishes with the result; a screen that lets the user review it first overrides this. */
    protected open fun show(result: R) = finishWith(RESULT_OK, result)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        openScreens[javaClass] = WeakReference(this)
        report("ScreenOpened")
        onBackPressedDispatcher.addCallback(this) { finishWith(RESULT_CANCELED) }
        @Suppress("UNCHECKED_CAST")
        val given = handOver(intent.getStringExtra(CONFIGURATION)) as C?
        val result = given?.takeIf { SdkLicenseInfo.current.isValid }?.let { configuration = it; work() }
        if (result == null) finishWith(RESULT_CANCELED) else show(result)
    }

    override fun onDestroy() {
        if (openScreens[javaClass]?.get() === this) openScreens.remove(javaClass)
        super.onDestroy()
    }

    /** The mock camera's captured picture; null without a mock camera (the device's camera is not used here). */
    protected fun cameraPicture(): Bitmap? = GalleroCameraViewConfigurationProvider.capturedPicture()

    /** Finishes with the result code and the result, which the screen's ResultContract parses. */
    protected open fun finishWith(resultCode: Int, result: R? = null) {
        if (isFinishing) return
        setResult(resultCode, Intent().putExtra(RESULT, handIn(result)))
        report("ScreenClosed", "outcome" to if (resultCode == RESULT_OK) "OK" else "CANCELED")
        finish()
    }

    private fun report(name: String, vararg parameters: Pair<String, String>) = GalleroAnalyticsManager.report(
        AnalyticsEvent(name, mapOf("screen" to javaClass.name.removePrefix("io.gallero.sdk.")) + parameters)
    )

    companion object {
        private const val CONFIGURATION = "io.gallero.sdk.ui.CONFIGURATION"
        private const val RESULT = "io.gallero.sdk.ui.RESULT"

        private val openScreens = ConcurrentHashMap<Class<*>, WeakReference<ReadyToUseScreen<*, *>>>()

        /** Configurations and results stay in this process: the Intent carries the key each is held by until taken. */
        private val handed = ConcurrentHashMap<String, Any>()

        private fun handIn(value: Any?): String? =
            value?.let { UUID.randomUUID().toString().also { key -> handed[key] = it } }

        private fun handOver(key: String?): Any? = key?.let(handed::remove)

        /** Finishes the open screen of this class, cancelled: what the screens' forceClose does. */
        fun close(screen: Class<out ReadyToUseScreen<*, *>>) {
            openScreens[screen]?.get()?.finishWith(RESULT_CANCELED)
        }
    }

    /** What a screen finished with: resultOk when it gave a result, that result, and the activity's result code. */
    open class Result<T>(val resultCode: Int, val result: T?) {
        val resultOk: Boolean
            get() = resultCode == RESULT_OK
    }

    /** Starts [screen] with the configuration and parses what it finishes with into the screen's Result. */
    open class Contract<C : Any, T : Any, O>(
        private val screen: Class<out ReadyToUseScreen<C, T>>,
        private val output: (resultCode: Int, result: T?) -> O,
    ) : ActivityResultContract<C, O>() {

        override fun createIntent(context: Context, input: C): Intent =
            Intent(context, screen).putExtra(CONFIGURATION, handIn(input))

        @Suppress("UNCHECKED_CAST")
        override fun parseResult(resultCode: Int, intent: Intent?): O =
            output(resultCode, handOver(intent?.getStringExtra(RESULT)) as T?)
    }
}
