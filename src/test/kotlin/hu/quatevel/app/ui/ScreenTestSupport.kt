package hu.quatevel.app.ui

import android.os.Looper
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import hu.quatevel.app.MainActivity
import hu.quatevel.app.QuateVelApp
import hu.quatevel.app.R
import hu.quatevel.app.data.api.ApiClient
import hu.quatevel.app.data.api.ApiService
import hu.quatevel.app.data.api.AuthInterceptor
import hu.quatevel.app.data.repository.AuthRepository
import hu.quatevel.app.data.repository.ChargingRepository
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Repositories joined as the app joins them, over the current test's app preferences, against the backend stand-in. */
object Screens {
    private val prefs get() = (RuntimeEnvironment.getApplication() as QuateVelApp).preferencesManager
    private val api get() = ApiClient(AuthInterceptor(prefs)).createService<ApiService>()
    val charging get() = ChargingRepository(api, prefs)

    /** Logs in; token, user and RFID land in the app's preferences. */
    fun loginAs(email: String, password: String) = runBlocking { AuthRepository(api, prefs).login(email, password).getOrThrow() }

    /** Idles the main looper until [condition] holds (network answers arrive on real IO threads); ~10 s at most. */
    fun waitUntil(what: String, timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("Timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    val MainActivity.navController: NavController
        get() = (supportFragmentManager.findFragmentById(R.id.nav_host_fragment_content_main) as NavHostFragment).navController

    val MainActivity.currentFragment
        get() = (supportFragmentManager.findFragmentById(R.id.nav_host_fragment_content_main) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment
}
