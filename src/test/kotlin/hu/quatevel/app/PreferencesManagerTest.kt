/*
 * Checks PreferencesManager on the Robolectric application. Login state follows a non-empty stored
 * token, and that token can be read back through a second instance. With the AndroidKeyStore
 * provider removed, the token and the password must stay out of the plain fallback file while the
 * e-mail is written there. Company admin status comes from the user type or from a flag. clearAll
 * keeps saved credentials only when biometrics are on.
 */
package hu.quatevel.app

import hu.quatevel.app.data.local.PreferencesManager
import hu.quatevel.stubs.HostRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import java.security.Security

@RunWith(HostRunner::class)
class PreferencesManagerTest {
    /**
     * JUnit builds a new test-class instance for each test, so each test gets its own manager over
     * that test's application.
     */
    private val prefs = PreferencesManager(RuntimeEnvironment.getApplication())

    @Test
    fun loggedInOnlyWithStoredToken() {
        assertFalse(prefs.isLoggedIn())
        // An empty token must count as logged out, just like no token at all.
        prefs.authToken = ""
        assertFalse(prefs.isLoggedIn())
        prefs.authToken = "abc"
        assertTrue(prefs.isLoggedIn())
        // A second instance over the same application reads the token back, so it was persisted
        // and not only held in the first object.
        assertEquals("abc", PreferencesManager(RuntimeEnvironment.getApplication()).authToken)
    }

    @Test
    fun withoutTheKeystoreTokenAndPasswordStayOutOfThePlainFile() {
        // Security providers are process-wide, so the provider is kept here and restored in
        // finally; otherwise later tests would run without it.
        val keystore = Security.getProvider("AndroidKeyStore")
        Security.removeProvider("AndroidKeyStore")
        try {
            // The manager is built after the removal, so it is constructed while no keystore
            // provider is available.
            val plain = PreferencesManager(RuntimeEnvironment.getApplication())
            plain.authToken = "abc"
            plain.savedEmail = "a@b.hu"
            plain.savedPassword = "secret"
            assertTrue(plain.isLoggedIn())
            assertTrue(plain.hasSavedCredentials())
            // The fallback file is read directly, bypassing the manager; mode 0 is
            // Context.MODE_PRIVATE.
            val file = RuntimeEnvironment.getApplication().getSharedPreferences("quatevel_prefs_fallback", 0).all
            assertEquals("a@b.hu", file["saved_email"])
            // Every stored value is checked rather than one key, so the assertion holds whatever
            // key names the manager uses.
            assertFalse(file.values.any { it == "abc" || it == "secret" })
        } finally {
            Security.addProvider(keystore)
        }
    }

    @Test
    fun companyAdminByUserTypeOrFlag() {
        prefs.userType = "user"
        assertFalse(prefs.isCompanyAdmin())
        prefs.userType = "company_admin"
        assertTrue(prefs.isCompanyAdmin())
        prefs.userType = "user"
        // The type is back to "user", so only the flag can make the admin check pass.
        prefs.isCompanyAdminFlag = true
        assertTrue(prefs.isCompanyAdmin())
    }

    @Test
    fun clearAllKeepsSavedCredentialsOnlyWithBiometrics() {
        prefs.authToken = "abc"
        prefs.savedEmail = "a@b.hu"
        prefs.savedPassword = "secret"
        // Without biometrics, clearAll drops both the token and the saved credentials.
        prefs.clearAll()
        assertFalse(prefs.isLoggedIn())
        assertFalse(prefs.hasSavedCredentials())

        prefs.savedEmail = "a@b.hu"
        prefs.savedPassword = "secret"
        prefs.isBiometricEnabled = true
        // With biometrics enabled, clearAll still removes the token but keeps the biometric flag
        // and the saved e-mail and password.
        prefs.clearAll()
        assertNull(prefs.authToken)
        assertTrue(prefs.isBiometricEnabled)
        assertTrue(prefs.hasSavedCredentials())
    }

    @Test
    fun stringResolvesThroughGivenId() {
        // Resolves the app name through the generated R.string id.
        assertEquals("QuateVel", RuntimeEnvironment.getApplication().getString(R.string.app_name))
    }
}
