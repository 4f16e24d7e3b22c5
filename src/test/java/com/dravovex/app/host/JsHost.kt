/*
 * Stands in for the JS side of React Native, so native modules and view managers can be tested
 * under Robolectric. JsHost launches MainActivity, builds modules and view managers from the
 * application's packages, and calls @ReactMethods by reflection. Their arguments are turned from
 * JSON by fromJson into the JavaOnly maps and arrays the bridge would pass. HostReactContext turns
 * every JS-module call and view event into a JsEvent in events, which eventsNamed and eventData
 * read back through jsonValue. After each call the main looper is drained with idle, screens
 * started for a result go through routeScreens, and promises are awaited with waitFor.
 */
package com.dravovex.app.host

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import com.dravovex.app.MainActivity
import com.facebook.react.BaseReactPackage
import com.facebook.react.ReactApplication
import com.facebook.react.bridge.BridgeReactContext
import com.facebook.react.bridge.CatalystInstance
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.JavaScriptModule
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.PromiseImpl
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReadableType
import com.facebook.react.bridge.UIManager
import com.facebook.react.uimanager.ReactStylesDiffMap
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewManager
import com.facebook.react.uimanager.events.Event
import com.facebook.react.uimanager.events.EventDispatcher
import com.facebook.react.uimanager.events.RCTEventEmitter
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.lang.reflect.Proxy
import java.time.Duration

/** One event sent to JS: the emitter's method (emit, receiveEvent for a view's event...) and its arguments. */
data class JsEvent(val name: String, val args: List<Any?>) {
  /**
   * Arguments print as the JSON JS would receive, which is what assertion messages show.
   */
  override fun toString(): String = "$name ${toJson(args)}"
}

/** How a promise settled: resolved with a value, or rejected with a code and message. */
data class Outcome(val resolved: Boolean, val value: Any?, val code: String? = null, val message: String? = null) {
  override fun toString(): String = if (resolved) "resolved ${toJson(value)}" else "rejected $code: $message"
}

/**
 * The host of the app under Robolectric: it launches MainActivity, takes the native modules and view managers from
 * MainApplication's packages and does the JS side's part, calling `@ReactMethod`s as the bridge does and recording
 * every event sent to JS.
 */
class JsHost private constructor(private val controller: ActivityController<MainActivity>) {
  /**
   * Read through the controller each time rather than stored.
   */
  val activity: MainActivity get() = controller.get()
  /**
   * Filled from any thread that emits; every reader and writer locks on the list itself.
   */
  val events = mutableListOf<JsEvent>()
  val context = HostReactContext()
  /**
   * Initializers run in declaration order, so controller is already set when the packages are read
   * from the ReactInstanceManager.
   */
  private val packages = (activity.application as ReactApplication).reactNativeHost.reactInstanceManager.packages

  /** The native modules by name; React Native's own (BaseReactPackage) are made when first asked for. */
  val modules: Map<String, NativeModule> by lazy {
    // Packages that are not BaseReactPackage create all their modules up front; when two modules
    // share a name, the later one wins.
    val made = mutableMapOf<String, NativeModule>()
    packages.filter { it !is BaseReactPackage }.flatMap { it.createNativeModules(context) }.associateByTo(made) { it.name }
    object : AbstractMap<String, NativeModule>() {
      override val entries get() = made.entries
      /**
       * A name not made yet is asked of each BaseReactPackage in turn. A package that throws or
       * gives null is skipped, and the first module found is cached in made, so entries list only
       * modules already made.
       */
      override fun get(key: String): NativeModule? = made[key] ?: packages.filterIsInstance<BaseReactPackage>()
        .firstNotNullOfOrNull { runCatching { it.getModule(key, context) }.getOrNull() }?.also { made[key] = it }
    }
  }
  /** Every module name the packages offer, React Native's own included. */
  val moduleNames: List<String>
    get() = packages.flatMap { pkg ->
      if (pkg is BaseReactPackage) pkg.getReactModuleInfoProvider().getReactModuleInfos().keys
      else pkg.createNativeModules(context).map { it.name }
    }

  val viewManagers: Map<String, ViewManager<*, *>> by lazy {
    // Every package's managers are made once and keyed by name; on a duplicate name the later one
    // is kept.
    packages.flatMap { it.createViewManagers(context) }.associateBy { it.name }
  }

  init {
    // Gives the context MainActivity as its current activity for modules that look it up.
    context.onHostResume(activity)
  }

  inner class HostReactContext : BridgeReactContext(controller.get().application) {
    private val main = Handler(Looper.getMainLooper())

    /**
     * Every JS module is a proxy that records the method name and arguments and returns null. The
     * lock is needed because modules emit from their own threads.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : JavaScriptModule> getJSModule(jsInterface: Class<T>): T =
      Proxy.newProxyInstance(jsInterface.classLoader, arrayOf(jsInterface)) { _, method, args ->
        synchronized(events) { events.add(JsEvent(method.name, args?.toList() ?: emptyList())) }
        null
      } as T

    /**
     * Goes through modules, so a module that another module asks for is made on demand.
     */
    override fun getNativeModule(moduleName: String): NativeModule? = modules[moduleName]

    /**
     * Reports a live instance, so modules that check for one before emitting still emit.
     */
    override fun hasActiveReactInstance(): Boolean = true

    override fun runOnUiQueueThread(runnable: Runnable) {
      // Posted work runs only when the main looper is drained, as idle and waitFor do.
      main.post(runnable)
    }

    /** The UI manager UIManagerHelper finds for a view (Fabric's, as view tags are even): its dispatcher hands each view event to JS at once. */
    private val uiManager: UIManager = stub { name, _ -> if (name == "getEventDispatcher") eventDispatcher else null }

    /**
     * The event dispatches itself to the recording emitter, so a view event lands in events during
     * the call that fired it. The uiManager lambda reads this field only when it is called, so
     * declaring uiManager first still finds it set.
     */
    private val eventDispatcher: EventDispatcher = stub { name, args ->
      if (name == "dispatchEvent") (args[0] as Event<*>).dispatch(getJSModule(RCTEventEmitter::class.java))
      null
    }

    /** UIManagerHelper asks for the catalyst instance, which the host has none of, before it takes Fabric's UI manager. */
    override fun hasCatalystInstance(): Boolean = true

    override fun getCatalystInstance(): CatalystInstance? = null

    override fun getFabricUIManager(): UIManager = uiManager
  }

  /**
   * Calls a module's `@ReactMethod` with JSON arguments; a Promise parameter gets one that records its outcome. A screen
   * the call starts for a result is launched and [onScreen] acts on it as the person using the app (see [routeScreens]).
   */
  fun call(module: String, method: String, args: JSONArray = JSONArray(), onScreen: (Activity) -> Unit = {}): Outcome? {
    // Fails the test at once for an unknown module name.
    val target = modules[module] ?: error("No native module $module")
    // The first public method of that name carrying @ReactMethod; first throws if none matches.
    val function = target.javaClass.methods.first { it.name == method && it.isAnnotationPresent(ReactMethod::class.java) }
    var outcome: Outcome? = null
    // Resolving keeps the first value. Rejecting reads code and message from the error map, or
    // leaves them null when the value is not a map.
    val promise = PromiseImpl(
      { values -> outcome = Outcome(true, values.firstOrNull()) },
      { values ->
        val error = values.firstOrNull() as? ReadableMap
        outcome = Outcome(false, error, error?.getString("code"), error?.getString("message"))
      },
    )
    // Only JSON-backed parameters advance index. For (String, Promise) with ["a"], the String gets
    // "a" and the Promise gets the recording one. A parameter past the end of args gets null,
    // which fromJson turns into false for a primitive boolean.
    var index = 0
    val values = function.parameterTypes.map { type ->
      when (type) {
        Promise::class.java -> promise
        // Each invocation of the callback is recorded as an event named callback.
        Callback::class.java -> Callback { values -> synchronized(events) { events.add(JsEvent("callback", values.toList())) } }
        else -> fromJson(args.opt(index++), type)
      }
    }
    // An exception the method throws reaches the caller wrapped in InvocationTargetException.
    function.invoke(target, *values.toTypedArray())
    // Runs the work the method posted to the main thread before any screen it started is launched.
    idle()
    routeScreens(onScreen)
    // Work a module hands to a background thread settles its promise later; an open screen settles it when it closes.
    if (Promise::class.java in function.parameterTypes && screens.isEmpty()) waitFor { outcome != null }
    // Null when the method takes no Promise, when a screen is still open, or when waitFor gave up
    // after 10 s.
    return outcome
  }

  /** The screens started for a result and still open, by request code. */
  val screens = mutableMapOf<Int, ActivityController<out Activity>>()

  /**
   * Launches the activities MainActivity started for a result (permission requests aside), lets [onScreen] act on each,
   * and hands the result of every screen that finished back to the modules' activity listeners (ReactActivity's own
   * path needs a running React instance).
   */
  private fun routeScreens(onScreen: (Activity) -> Unit) {
    // Takes each activity started for a result until none is left, skipping intents with no
    // component. setup runs the screen through create, start and resume before onScreen acts on
    // it.
    generateSequence { shadowOf(activity).nextStartedActivityForResult }.filter { it.intent.component != null }.forEach { started ->
      val type = Class.forName(started.intent.component!!.className).asSubclass(Activity::class.java)
      screens[started.requestCode] = Robolectric.buildActivity(type, started.intent).setup().also { onScreen(it.get()) }
      idle()
    }
    // filterValues works on a copy, so removing entries from screens inside the loop does not
    // disturb the iteration.
    screens.filterValues { it.get().isFinishing }.forEach { (requestCode, screen) ->
      screens.remove(requestCode)
      val result = shadowOf(screen.get())
      // The finished screen's result goes to the modules' activity listeners through the context,
      // then the screen is torn down.
      context.onActivityResult(activity, requestCode, result.resultCode, result.resultIntent)
      screen.pause().stop().destroy()
      idle()
    }
  }

  /** Creates a view through its manager, as the UI manager does, and applies the props. */
  fun createView(manager: String, props: JSONObject = JSONObject()): android.view.View {
    val viewManager = viewManager(manager)
    // Tags run 12, 14, 16 and on, two apart so that each stays even.
    val view = viewManager.createView(nextTag.also { nextTag += 2 }, ThemedReactContext(context, activity), null, null, null)
    // Props pass through fromJson, so numbers arrive as doubles, as they would from JS.
    viewManager.updateProperties(view, ReactStylesDiffMap(fromJson(props, ReadableMap::class.java) as ReadableMap))
    return view
  }

  @Suppress("UNCHECKED_CAST")
  private fun viewManager(name: String) = viewManagers[name] as? ViewManager<android.view.View, *> ?: error("No view manager $name")

  /** Even, as Fabric's are. */
  private var nextTag = 12

  /** Runs a view's command through its manager, as the UI manager does. */
  fun command(manager: String, view: android.view.View, name: String, args: JSONArray = JSONArray()) {
    viewManager(manager).receiveCommand(view, name, fromJson(args, ReadableArray::class.java) as ReadableArray)
    idle()
  }

  /** Answers the permission requests the app made since the last answer, as the person using it would. */
  fun answerPermissionRequests(granted: Boolean) {
    val shadow = shadowOf(activity)
    // With no request, or with the one already answered (compared by identity), nothing happens,
    // so a second call does not answer twice.
    val request = shadow.lastRequestedPermission ?: return
    if (request === answered) return
    answered = request
    // The grant comes before the result, so a permission check made in the callback already sees
    // it.
    if (granted) shadowOf(activity.application).grantPermissions(*request.requestedPermissions)
    val result = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
    activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size) { result })
    // Pauses and resumes the activity, as closing the permission dialog does, so resume listeners
    // run again.
    controller.pause().resume()
  }

  private var answered: Any? = null

  /** The events of that name, a view's (receiveEvent: tag, name, data) included. */
  fun eventsNamed(name: String): List<JsEvent> =
    synchronized(events) { events.filter { it.args.firstOrNull() == name || (it.name == "receiveEvent" && it.args[1] == name) } }

  /** The data of each event of that name, as JS receives it. */
  fun eventData(name: String): List<JSONObject> = eventsNamed(name).map { jsonValue(it.args.last()) as JSONObject }

  companion object {
    /** Launches MainActivity as Android does (ReactNativeTestEnvironment has readied React Native). */
    fun start(): JsHost = JsHost(Robolectric.buildActivity(MainActivity::class.java).setup())
  }
}

/** Runs what is posted to the main thread. */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Waits until [done] holds, running the main thread meanwhile. */
fun waitFor(timeoutMs: Long = 10_000, done: () -> Boolean): Boolean {
  // Polls every 10 ms and drains the main looper before each check. It returns false on timeout
  // instead of throwing, so callers wrap it in assertTrue.
  val end = System.currentTimeMillis() + timeoutMs
  while (System.currentTimeMillis() < end) {
    idle()
    if (done()) return true
    Thread.sleep(10)
  }
  return false
}

/** What a Compose screen shows, by text, once its animations have run. */
fun shownTexts(screen: Activity): Map<String?, SemanticsNode> {
  // Moves the main looper's clock 500 ms on, so animations finish before the semantics tree is
  // read.
  shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
  // Expects the content view's first child to be a ComposeView whose own first child is its root.
  val compose = screen.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ComposeView
  // Nodes without text share the null key, and among nodes with equal text the last one wins.
  return (compose.getChildAt(0) as ViewRootForTest).semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)
    .associateBy { it.config.getOrNull(SemanticsProperties.Text)?.joinToString() }
}

/** Clicks what a Compose screen shows as [text], as the person using the app would. */
fun press(screen: Activity, text: String) {
  // getValue throws when no node shows that text.
  shownTexts(screen).getValue(text).config[SemanticsActions.OnClick].action!!()
  idle()
}

/** An instance of [T] whose methods give what [handler] gives for their name and arguments: null, else false or 0. */
private inline fun <reified T> stub(crossinline handler: (String, Array<Any?>) -> Any?): T =
  Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, args ->
    handler(method.name, args ?: emptyArray()) ?: when (method.returnType) {
      // A proxy may not return null for a primitive return type, so false and 0 are given for
      // boolean and int.
      Boolean::class.javaPrimitiveType -> false
      Int::class.javaPrimitiveType -> 0
      else -> null
    }
  } as T

/** JSON arguments as the bridge hands them over: objects and arrays as JavaOnly maps, numbers as Double. */
fun fromJson(value: Any?, type: Class<*>): Any? = when {
  // Null cannot be passed for a primitive boolean parameter, so a missing value becomes false.
  value == null || value == JSONObject.NULL -> if (type == Boolean::class.javaPrimitiveType) false else null
  value is JSONObject -> BridgeMap(JavaOnlyMap().also { map -> value.keys().forEach { key -> putJson(map, key, value.get(key)) } })
  value is JSONArray -> BridgeArray(JavaOnlyArray().also { array -> (0 until value.length()).forEach { pushJson(array, value.get(it)) } })
  // Numbers become Int or Double only where the parameter asks for one; any other type gets the
  // value as org.json parsed it.
  type == Int::class.javaPrimitiveType || type == Int::class.javaObjectType -> (value as Number).toInt()
  type == Double::class.javaPrimitiveType || type == Double::class.javaObjectType -> (value as Number).toDouble()
  else -> value
}

/** A map as the bridge hands it over: like ReadableNativeMap's, its toHashMap turns nested maps and arrays plain too. */
private class BridgeMap(private val map: JavaOnlyMap) : ReadableMap by map {
  /**
   * Nested maps and arrays are turned into HashMaps and ArrayLists all the way down through plain.
   */
  override fun toHashMap(): HashMap<String, Any?> = HashMap(map.toHashMap().mapValues { plain(it.value) })
}

/** An array as the bridge hands it over: like ReadableNativeArray's, its toArrayList turns nested values plain too. */
private class BridgeArray(private val array: JavaOnlyArray) : ReadableArray by array {
  override fun toArrayList(): ArrayList<Any?> = ArrayList(array.toArrayList().map(::plain))
}

/**
 * Unwraps one level; the Bridge classes' toHashMap and toArrayList carry on further down.
 */
private fun plain(value: Any?): Any? = when (value) {
  is ReadableMap -> value.toHashMap()
  is ReadableArray -> value.toArrayList()
  else -> value
}

/**
 * Every number is stored as a double, as the bridge does, and a value of any other type is stored
 * as its string.
 */
private fun putJson(map: JavaOnlyMap, key: String, value: Any?) = when (value) {
  null, JSONObject.NULL -> map.putNull(key)
  is Boolean -> map.putBoolean(key, value)
  is Number -> map.putDouble(key, value.toDouble())
  is String -> map.putString(key, value)
  is JSONObject -> map.putMap(key, fromJson(value, ReadableMap::class.java) as ReadableMap)
  is JSONArray -> map.putArray(key, fromJson(value, ReadableArray::class.java) as ReadableArray)
  else -> map.putString(key, value.toString())
}

private fun pushJson(array: JavaOnlyArray, value: Any?) = when (value) {
  null, JSONObject.NULL -> array.pushNull()
  is Boolean -> array.pushBoolean(value)
  is Number -> array.pushDouble(value.toDouble())
  is String -> array.pushString(value)
  is JSONObject -> array.pushMap(fromJson(value, ReadableMap::class.java) as ReadableMap)
  is JSONArray -> array.pushArray(fromJson(value, ReadableArray::class.java) as ReadableArray)
  else -> array.pushString(value.toString())
}

/** What JS would receive, as JSON text. */
fun toJson(value: Any?): String = jsonValue(value).let { if (it is String) JSONObject.quote(it) else it.toString() }

/**
 * Turns bridge values back into org.json values: maps and arrays recursively, numbers as Double,
 * and null as JSONObject.NULL. A map holding the number 1 gives a JSONObject holding 1.0.
 */
fun jsonValue(value: Any?): Any? = when (value) {
  is ReadableMap -> JSONObject().also { json ->
    val keys = value.keySetIterator()
    while (keys.hasNextKey()) {
      val key = keys.nextKey()
      json.put(key, when (value.getType(key)) {
        ReadableType.Null -> JSONObject.NULL
        ReadableType.Boolean -> value.getBoolean(key)
        ReadableType.Number -> value.getDouble(key)
        ReadableType.String -> value.getString(key)
        ReadableType.Map -> jsonValue(value.getMap(key))
        ReadableType.Array -> jsonValue(value.getArray(key))
      })
    }
  }
  is ReadableArray -> JSONArray().also { json -> (0 until value.size()).forEach { json.put(jsonValue(value.getDynamic(it).let { d ->
    when (d.type) {
      // Each element is read through a Dynamic by its type, and a null element is stored as
      // JSONObject.NULL.
      ReadableType.Null -> null
      ReadableType.Boolean -> d.asBoolean()
      ReadableType.Number -> d.asDouble()
      ReadableType.String -> d.asString()
      ReadableType.Map -> d.asMap()
      ReadableType.Array -> d.asArray()
    }
  }) ?: JSONObject.NULL) } }
  is List<*> -> JSONArray().also { json -> value.forEach { json.put(jsonValue(it) ?: JSONObject.NULL) } }
  null -> JSONObject.NULL
  else -> value
}
