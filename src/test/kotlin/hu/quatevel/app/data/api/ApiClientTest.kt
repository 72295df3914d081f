/*
 * Tests ApiClient with AuthInterceptor against Backend, which is reset before each test. The first
 * test logs in, makes a bearer-authorised call, logs out and then expects the same token to be
 * refused. The second test checks how MemoryCookieJar merges cookies that arrive in later
 * responses.
 */
package hu.quatevel.app.data.api

import hu.quatevel.app.data.local.PreferencesManager
import hu.quatevel.app.data.model.LoginRequest
import hu.quatevel.stubs.HostRunner
import hu.quatevel.stubs.backend.Backend
import kotlinx.coroutines.runBlocking
import okhttp3.Cookie
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

@RunWith(HostRunner::class)
class ApiClientTest {
    private val prefs = PreferencesManager(RuntimeEnvironment.getApplication())
    /**
     * The service shares prefs with the test, so the interceptor picks up a token stored after the
     * service was built.
     */
    private val api: ApiService = ApiClient(AuthInterceptor(prefs)).createService()

    @Before
    fun setUp() = Backend.reset()

    @Test
    fun loginThenBearerCallSucceedsUntilLogout() = runBlocking<Unit> {
        // A stale token is already stored, and login must still succeed with it present.
        prefs.authToken = "stale-token"
        val login = api.login(LoginRequest("peter@example.hu", "peter1234")).body()!!
        assertTrue(login.success)
        // The token goes into prefs because the interceptor reads it from there for the next call.
        prefs.authToken = login.token

        val info = api.getUserInfo()
        assertTrue(info.isSuccessful && info.body()!!.success)
        assertEquals("peter@example.hu", info.body()!!.user!!.email)

        api.logout()
        // After logout the same token is refused with 401.
        assertEquals(401, api.getUserInfo().code())
    }

    @Test
    fun aLaterCookieKeepsTheSessionCookie() {
        val jar = MemoryCookieJar()
        val url = "https://example.hu/api/login.php".toHttpUrl()
        jar.saveFromResponse(url, listOf(Cookie.parse(url, "PHPSESSID=abc")!!, Cookie.parse(url, "lang=hu")!!))
        // A second response sets only lang. That cookie is replaced by name, while PHPSESSID stays
        // and keeps its place first in the list.
        jar.saveFromResponse(url, listOf(Cookie.parse(url, "lang=en")!!))
        assertEquals(listOf("PHPSESSID=abc", "lang=en"), jar.loadForRequest(url).map { "${it.name}=${it.value}" })
    }
}
