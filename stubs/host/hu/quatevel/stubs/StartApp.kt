// Stand-in for a device's screen: starts the app's launcher activity under Robolectric (HostRunner
// installs the keystore and backend stand-ins first), follows the activities the app starts, and
// prints what the screen shows: its visible texts.
package hu.quatevel.stubs

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import kotlin.system.exitProcess

object StartApp {
    @JvmStatic
    fun main(args: Array<String>) {
        val result = JUnitCore.runClasses(Launch::class.java)
        result.failures.forEach { println(it.trace) }
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}

@RunWith(HostRunner::class)
class Launch {
    @Test
    fun launch() {
        val app = RuntimeEnvironment.getApplication()
        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        var activity: Activity
        do {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            activity = Robolectric.buildActivity(type, intent).setup().get()
            ShadowLooper.idleMainLooper()
            println("== ${type.simpleName}")
            intent = shadowOf(activity).nextStartedActivity ?: break
        } while (true)
        printTexts(activity.window.decorView)
    }

    private fun printTexts(view: View) {
        if (!view.isShown) return
        if (view is TextView) {
            // An empty text field prints its hint in brackets, whereas Android draws a hint on
            // screen without them; images, icons and other views that are not text print nothing.
            val text = view.text?.toString().orEmpty().ifEmpty { view.hint?.let { "[$it]" }.orEmpty() }
            if (text.isNotBlank()) println(text)
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
