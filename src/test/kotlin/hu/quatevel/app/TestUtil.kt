package hu.quatevel.app

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import java.time.Duration
import org.robolectric.Shadows.shadowOf

/**
 * Runs the main looper a frame (16 ms of its clock) at a time until [check] gives a value: network calls answer
 * on real IO threads, and views lay out and draw on frames. Fails after ~10 s.
 */
fun <T : Any> waitFor(what: String = "condition", check: () -> T?): T {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        check()?.let { return it }
        if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
        Thread.sleep(20)
    }
}

fun waitUntil(what: String = "condition", check: () -> Boolean) {
    waitFor(what) { if (check()) true else null }
}

/** The views of type [T] under [root], depth first. */
inline fun <reified T : View> viewsOfType(root: View): List<T> = viewsOfType(root, T::class.java)

fun <T : View> viewsOfType(root: View, type: Class<T>): List<T> = when {
    type.isInstance(root) -> listOf(type.cast(root))
    root is ViewGroup -> (0 until root.childCount).flatMap { viewsOfType(root.getChildAt(it), type) }
    else -> emptyList()
}
