package hu.quatevel.app

import android.os.Looper
import hu.quatevel.app.data.api.ApiClient
import hu.quatevel.app.data.api.ApiService
import hu.quatevel.app.data.api.AuthInterceptor
import hu.quatevel.app.data.repository.AuthRepository
import hu.quatevel.app.data.repository.ChargingRepository
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Shared test helpers: the app as Robolectric created it, its repositories, and waiting on its main looper. */
val app: QuateVelApp get() = RuntimeEnvironment.getApplication() as QuateVelApp

private fun api() = ApiClient(AuthInterceptor(app.preferencesManager)).createService<ApiService>()

/** Logs in through the app's AuthRepository: token, user and RFID land in the app's preferences. */
fun logInAs(email: String, password: String) {
    runBlocking { AuthRepository(api(), app.preferencesManager).login(email, password).getOrThrow() }
}

/** The app's ChargingRepository, acting as whoever is logged in. */
fun chargingRepository() = ChargingRepository(api(), app.preferencesManager)

/**
 * Runs the main looper until [done] holds (network calls run on real IO threads), its clock following
 * real time in 20 ms steps so that view frames are drawn; fails after ~10 s.
 */
fun waitFor(what: String, done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        if (done()) return
        check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
        Thread.sleep(20)
    }
}

/** Lets [seconds] pass on the main looper's clock, running the delays and polling loops that fall due. */
fun passSeconds(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
