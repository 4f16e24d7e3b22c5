/*
 * A Robolectric test that boots the app through JsHost and replays a scripted list of bridge calls
 * and view creations. For each entry it makes the module call or builds the view, then grants any
 * pending permission requests and waits as the entry asks. It then prints the outcome and only the
 * events that are newer than the previous print, which seen tracks. Nothing is asserted, so the
 * printed output is the result.
 */
package com.dravovex.app

import android.view.ViewGroup
import com.dravovex.app.host.JsHost
import com.dravovex.app.host.feedMicrophone
import com.dravovex.app.host.idle
import com.dravovex.app.host.press
import com.dravovex.app.host.waitFor
import com.facebook.react.ReactRootView
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start: launches the app as Android does, then does the JS side's part with the calls of a JSON file
 * (`-Dcalls=FILE`, default examples/calls.json; `${dir}` in it stands for the file's folder). Each entry names a
 * module, a method and its arguments, or a view manager (`view`) with the view's `props` and `commands` (`name`,
 * `args`); it may wait for an event (`waitForEvent`) or a while (`waitMs`). A screen a call opens for a result is
 * launched; `press` names what the person using the app clicks on it, and its result goes back.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
  @Test
  fun start() {
    // JsHost.start launches the activity; its React root is the first child of Android's content
    // frame.
    val host = JsHost.start()
    val activity = host.activity
    val root = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ReactRootView
    println("Started ${activity.javaClass.name} (theme ${activity.resources.getResourceEntryName(R.style.AppTheme)})")
    println("Root view ${root.javaClass.simpleName} for component \"${root.jsModuleName}\"")
    println("Native modules: ${host.moduleNames.joinToString()}")
    println("View managers: ${host.viewManagers.keys.joinToString()}")

    // The person using the app speaks for a moment and grants what the app asks for.
    feedMicrophone { it in 300..900 }
    // A relative path resolves against the working directory of the test run.
    val file = File(System.getProperty("calls") ?: "examples/calls.json").absoluteFile
    // The placeholder is replaced in the raw text before parsing, so it works inside any string.
    // For calls at /x/calls.json, "${dir}/a.png" becomes "/x/a.png".
    val calls = JSONArray(file.readText().replace("\${dir}", file.parent))
    var seen = 0
    for (i in 0 until calls.length()) {
      val call = calls.getJSONObject(i)
      // An entry with a view key takes the view path, and its module and method are ignored.
      val done = if (call.has("view")) view(host, call) else {
        val module = call.getString("module")
        val method = call.getString("method")
        val args = call.optJSONArray("args") ?: JSONArray()
        // The lambda runs for each screen the call opens and presses the named control, if any,
        // before the screen's result goes back.
        val outcome = host.call(module, method, args) { screen ->
          println("  screen ${screen.javaClass.name}")
          call.optString("press").takeIf { it.isNotEmpty() }?.let { press(screen, it) }
        }
        "$module.$method($args) -> ${outcome ?: "done"}"
      }
      // Requests are answered after every entry, so a permission prompt it raised does not hold up
      // the next one.
      host.answerPermissionRequests(granted = true)
      // The wait polls until an event with that name exists. An event from an earlier entry
      // already satisfies it.
      call.optString("waitForEvent").takeIf { it.isNotEmpty() }?.let { name -> waitFor { host.eventsNamed(name).isNotEmpty() } }
      // The predicate never turns true, so this always waits the full waitMs.
      if (call.has("waitMs")) waitFor(call.getLong("waitMs")) { false }
      println(done)
      // The events are copied under their own lock, keeping only those since the previous entry,
      // and seen then moves to the current size.
      synchronized(host.events) { host.events.drop(seen).also { seen = host.events.size } }.forEach { println("  event $it") }
    }
  }

  /** Creates the view through the manager named, with the props, and runs the commands on it. */
  private fun view(host: JsHost, spec: JSONObject): String {
    val manager = spec.getString("view")
    val props = spec.optJSONObject("props") ?: JSONObject()
    val view = host.createView(manager, props)
    val commands = spec.optJSONArray("commands") ?: JSONArray()
    // The commands run in order on the one view created above.
    for (i in 0 until commands.length()) commands.getJSONObject(i).let { host.command(manager, view, it.getString("name"), it.optJSONArray("args") ?: JSONArray()) }
    // Idling lets UI work posted by the commands finish before the view is reported.
    idle()
    return "view $manager#${view.id} $props, commands $commands -> ${view.javaClass.simpleName}"
  }
}
