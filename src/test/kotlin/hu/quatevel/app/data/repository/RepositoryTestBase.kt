package hu.quatevel.app.data.repository

import hu.quatevel.app.data.api.ApiClient
import hu.quatevel.app.data.api.ApiService
import hu.quatevel.app.data.api.AuthInterceptor
import hu.quatevel.app.data.local.PreferencesManager
import hu.quatevel.stubs.backend.Backend
import kotlinx.coroutines.runBlocking
import org.junit.Before
import org.robolectric.RuntimeEnvironment

/** The repositories joined as the app joins them, against the stand-in backend. */
abstract class RepositoryTestBase {
    val prefs = PreferencesManager(RuntimeEnvironment.getApplication())
    private val api = ApiClient(AuthInterceptor(prefs)).createService<ApiService>()
    val auth = AuthRepository(api, prefs)
    val charging = ChargingRepository(api, prefs)

    @Before
    fun resetBackend() {
        Backend.reset()
    }

    fun loginAs(email: String, password: String) = runBlocking { auth.login(email, password).getOrThrow() }
}
