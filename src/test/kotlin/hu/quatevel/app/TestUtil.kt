package hu.quatevel.app

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import hu.quatevel.app.data.api.ApiClient
import hu.quatevel.app.data.api.ApiService
import hu.quatevel.app.data.api.AuthInterceptor
import hu.quatevel.app.data.repository.AuthRepository
import hu.quatevel.app.data.repository.ChargingRepository
import kotlinx.coroutines.runBlocking
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Shared helpers of the screen tests (run with HostRunner, the app being QuateVelApp). */
object TestUtil {
    val app: QuateVelApp get() = RuntimeEnvironment.getApplication() as QuateVelApp
    val prefs get() = app.preferencesManager
    private var repositories: Triple<QuateVelApp, AuthRepository, ChargingRepository>? = null

    /** The repositories joined as the app joins them, over the app of the running test. */
    private fun repositories() = repositories?.takeIf { it.first === app } ?: run {
        val api = ApiClient(AuthInterceptor(prefs)).createService<ApiService>()
        Triple(app, AuthRepository(api, prefs), ChargingRepository(api, prefs)).also { repositories = it }
    }
    val auth get() = repositories().second
    val charging get() = repositories().third

    /** Logs in against the backend stand-in; the token and user land in the app's preferences. */
    fun loginAs(email: String, password: String) = runBlocking { auth.login(email, password).getOrThrow() }

    /**
     * Runs the main looper a frame (16 ms of its clock) at a time until [check] gives a value: network calls
     * answer on real IO threads, and views lay out and draw on frames. Fails after [timeoutMs].
     */
    fun <T : Any> waitFor(what: String = "condition", timeoutMs: Long = 30_000, check: () -> T?): T {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            check()?.let { return it }
            if (System.currentTimeMillis() > end) throw AssertionError("Timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    fun waitUntil(what: String = "condition", timeoutMs: Long = 30_000, check: () -> Boolean) {
        waitFor(what, timeoutMs) { if (check()) true else null }
    }

    /** Lets [seconds] pass on the main looper's clock, running the delays and polling loops that fall due. */
    fun passSeconds(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    fun launchMain(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    val MainActivity.navController: NavController
        get() = (supportFragmentManager.findFragmentById(R.id.nav_host_fragment_content_main) as NavHostFragment).navController

    /** The fragment the main screen's navigation host shows now. */
    fun MainActivity.currentScreen(): Fragment {
        shadowOf(Looper.getMainLooper()).idle()
        val host = supportFragmentManager.findFragmentById(R.id.nav_host_fragment_content_main) as NavHostFragment
        return host.childFragmentManager.fragments.last()
    }

    fun MainActivity.navigateTo(destinationId: Int): Fragment {
        navController.navigate(destinationId)
        return currentScreen()
    }

    /** One text of each row the list shows, laid out on a screen 1000 px tall ("?" for a row without it). */
    fun RecyclerView.rowTexts(id: Int): List<String> {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1000)
        return (0 until childCount).map { getChildAt(it) }.sortedBy { getChildAdapterPosition(it) }
            .map { it.findViewById<TextView>(id)?.text?.toString() ?: "?" }
    }

    /** The views of type [T] under [root], depth first (e.g. a dialog's unnamed EditText). */
    inline fun <reified T : View> viewsOfType(root: View): List<T> = viewsOfType(root, T::class.java)

    fun <T : View> viewsOfType(root: View, type: Class<T>): List<T> = when {
        type.isInstance(root) -> listOf(type.cast(root))
        root is ViewGroup -> (0 until root.childCount).flatMap { viewsOfType(root.getChildAt(it), type) }
        else -> emptyList()
    }
}
