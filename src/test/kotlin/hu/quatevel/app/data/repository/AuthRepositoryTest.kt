/*
 * Tests AuthRepository through TestUtil's helpers. These share the application's preferences, so
 * login results and user-info refreshes can be read straight back from prefs. Login must store the
 * token, the user id, the name and the RFID tag in its stored form, and an admin account must be
 * flagged. getUserInfo must overwrite the stored name and balance.
 */
package hu.quatevel.app.data.repository

import hu.quatevel.app.TestUtil.auth
import hu.quatevel.app.TestUtil.loginAs
import hu.quatevel.app.TestUtil.prefs
import hu.quatevel.stubs.HostRunner
import hu.quatevel.stubs.backend.Backend
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(HostRunner::class)
class AuthRepositoryTest {

    @Before
    fun resetBackend() = Backend.reset()

    @Test
    fun loginStoresTokenUserAndNormalizedRfid() {
        loginAs("peter@example.hu", "peter1234")
        assertTrue(prefs.isLoggedIn())
        assertEquals(3, prefs.userId)
        assertEquals("Nagy Péter", prefs.userName)
        // The tag is expected in its stored form: upper-case hex with no separators.
        assertEquals("04E5F607", prefs.rfidTag)
        assertFalse(prefs.isCompanyAdmin())

        loginAs("anna@zoldflotta.hu", "anna1234")
        // This reads the isCompanyAdmin property; the method form is checked above.
        assertTrue(prefs.isCompanyAdmin)
    }

    @Test
    fun userInfoRefreshesStoredUser() = runBlocking {
        loginAs("peter@example.hu", "peter1234")
        // Both values are overwritten first, so matching values afterwards can only have come from
        // the refresh.
        prefs.userName = "régi"
        prefs.userBalance = 0f
        val user = auth.getUserInfo().getOrThrow()
        assertEquals("Nagy Péter", user.name)
        assertEquals("Nagy Péter", prefs.userName)
        assertEquals(8000f, prefs.userBalance)
    }
}
