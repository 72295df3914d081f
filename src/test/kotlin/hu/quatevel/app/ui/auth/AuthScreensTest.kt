/*
 * Drives LoginActivity, RegisterActivity and MainActivity, built by Robolectric against a reset
 * Backend, and checks what each screen stores in prefs and which activity it starts. The type and
 * click helpers return the activity so that steps can be chained, and startedClass reads the
 * activity that the screen launched next. Logging in through the real login screen is the shared
 * first step. Later checks cover the validation errors, registration, fingerprint login with saved
 * credentials, and the company button following the server's view of the user after a refresh.
 */
package hu.quatevel.app.ui.auth

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import hu.quatevel.app.MainActivity
import hu.quatevel.app.R
import hu.quatevel.app.TestUtil.auth
import hu.quatevel.app.TestUtil.prefs
import hu.quatevel.app.TestUtil.waitUntil
import hu.quatevel.stubs.FingerprintSensor
import hu.quatevel.stubs.HostRunner
import hu.quatevel.stubs.backend.Backend
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(HostRunner::class)
class AuthScreensTest {
    @Before
    fun resetBackend() = Backend.reset()

    /**
     * Returns the same activity through apply so that calls can be chained.
     */
    private fun <T : android.app.Activity> T.type(id: Int, text: String) = apply { findViewById<EditText>(id).setText(text) }
    private fun <T : android.app.Activity> T.click(id: Int) = apply { findViewById<View>(id).performClick() }
    /**
     * Robolectric's getNextStartedActivity takes the intent off its queue, so a second call sees
     * the following launch or null.
     */
    private fun startedClass(activity: android.app.Activity): String? =
        shadowOf(activity).nextStartedActivity?.component?.className

    /**
     * setup runs the activity through create, start and resume before the fields are filled.
     */
    private fun loginScreen(email: String, password: String) =
        Robolectric.buildActivity(LoginActivity::class.java).setup().get()
            .type(R.id.emailEditText, email).type(R.id.passwordEditText, password)

    private fun logIn(email: String, password: String) {
        val login = loginScreen(email, password).click(R.id.loginButton)
        // The login request runs asynchronously; the screen finishes only after it succeeds, and
        // the activity it started must be MainActivity.
        waitUntil { login.isFinishing }
        assertEquals(MainActivity::class.java.name, startedClass(login))
    }

    @Test
    fun logInStoresTheSessionAndOpensTheMap() {
        logIn("anna@zoldflotta.hu", "anna1234")
        assertTrue(prefs.isLoggedIn())
        // The RFID tag and the company admin role come from the server's record for this account.
        assertEquals("04A1B2C3", prefs.rfidTag)
        assertTrue(prefs.isCompanyAdmin())
    }

    @Test
    fun emptyFieldsAndWrongPasswordAreRefused() {
        val login = loginScreen("anna@zoldflotta.hu", "").click(R.id.loginButton)
        val error = login.findViewById<TextView>(R.id.errorText)
        // An empty password is refused on the click, before any request, so no wait is needed.
        assertEquals(login.getString(R.string.error_enter_email_password), error.text.toString())

        login.type(R.id.passwordEditText, "rossz-jelszo").click(R.id.loginButton)
        // A wrong password fails only after the server answers, so the test waits for the error
        // text.
        waitUntil { error.text.toString() == login.getString(R.string.error_login_failed) }
        assertFalse(login.isFinishing)
        assertNull(startedClass(login))
        assertFalse(prefs.isLoggedIn())
    }

    @Test
    fun registerThenLogIn() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get().click(R.id.registerTextView)
        // Tapping the register link starts RegisterActivity, and that intent is replayed into a
        // built activity.
        val intent: Intent = shadowOf(login).nextStartedActivity
        val register = Robolectric.buildActivity(RegisterActivity::class.java, intent).setup().get()
            .type(R.id.nameEditText, "Kiss Dóra").type(R.id.emailEditText, "dora@example.hu")
            .type(R.id.passwordEditText, "dora123").type(R.id.confirmPasswordEditText, "dora124")
            .click(R.id.registerButton)
        // A mismatched confirmation is reported at once on the confirm field's layout.
        assertEquals(register.getString(R.string.error_passwords_no_match),
            register.findViewById<TextInputLayout>(R.id.confirmPasswordInputLayout).error)

        register.type(R.id.confirmPasswordEditText, "dora123").click(R.id.registerButton)
        waitUntil { register.isFinishing }
        assertEquals(register.getString(R.string.registration_successful), ShadowToast.getTextOfLatestToast())

        logIn("dora@example.hu", "dora123")
        // The name given at registration is the one the later login stores.
        assertEquals("Kiss Dóra", prefs.userName)
    }

    @Test
    fun savedCredentialLoginThroughTheFingerprintPrompt() {
        logIn("peter@example.hu", "peter1234")
        // Set directly instead of through the profile switch; the login screen has already saved
        // the credentials.
        prefs.isBiometricEnabled = true // the profile's switch
        runBlocking { auth.logout() }
        assertFalse(prefs.isLoggedIn())

        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // The button shows because biometric login is on and credentials are saved.
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.biometricButton).visibility)
        login.click(R.id.biometricButton) // no finger enrolled yet: no prompt
        assertEquals(login.getString(R.string.biometric_unavailable), ShadowToast.getTextOfLatestToast())
        // No prompt is listening, so the sensor reports that the touch was not taken.
        assertFalse(FingerprintSensor.touch("jobb mutatóujj"))

        FingerprintSensor.enroll("jobb mutatóujj")
        login.click(R.id.biometricButton)
        // Runs the main looper so the prompt started by the click is showing before any touch.
        shadowOf(Looper.getMainLooper()).idle()

        // The prompt takes a finger that is not enrolled, but it does not log the user in.
        assertTrue(FingerprintSensor.touch("bal hüvelykujj"))
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(prefs.isLoggedIn())

        // The enrolled finger passes the prompt, and the saved credentials log the user in.
        assertTrue(FingerprintSensor.touch("jobb mutatóujj"))
        waitUntil { login.isFinishing }
        assertEquals(MainActivity::class.java.name, startedClass(login))
        assertTrue(prefs.isLoggedIn())
    }

    /** Logs in, then leaves the opposite admin state stored, as if the server had changed it since. */
    private fun companyButtonAfterRefresh(email: String, password: String, storedAdmin: Boolean): Int {
        logIn(email, password)
        // Stores the admin state opposite to the one the server holds for the account.
        prefs.userType = if (storedAdmin) "company_admin" else "user"
        prefs.isCompanyAdminFlag = storedAdmin

        // Only create runs at first, so the button shows the stored state before any refresh.
        val main = Robolectric.buildActivity(MainActivity::class.java).create()
        val fab = main.get().findViewById<View>(R.id.fabCompany)
        assertEquals(if (storedAdmin) View.VISIBLE else View.GONE, fab.visibility)
        // Bringing the activity to the foreground starts the user refresh, which rewrites the
        // stored state.
        main.start().resume().visible()
        waitUntil { prefs.isCompanyAdmin() != storedAdmin }
        // Lets half a second of main-looper work run so the button change that follows the refresh
        // is applied.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        return fab.visibility
    }

    @Test
    fun companyButtonFollowsTheRefreshedUser() {
        // The first account is an admin on the server and the second is not, so the button follows
        // the server in both directions.
        assertEquals(View.VISIBLE, companyButtonAfterRefresh("anna@zoldflotta.hu", "anna1234", storedAdmin = false))
        assertEquals(View.GONE, companyButtonAfterRefresh("peter@example.hu", "peter1234", storedAdmin = true))
    }
}
