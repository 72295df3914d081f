/*
 * Opens the profile screen from MainActivity's floating button and checks the user data it shows,
 * the password change and the biometric switch. Each test logs in through loginAs against a
 * freshly reset Backend and then reads views by id. Toasts come from Robolectric's ShadowToast and
 * the stored session from prefs. The password test runs the form's local checks first, then
 * confirms the change on the server by logging in through the auth repository with the old and the
 * new password. The biometric test follows the saved credentials through two log-outs, once with
 * the switch on and once with it off.
 */
package hu.quatevel.app.ui

import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import hu.quatevel.app.MainActivity
import hu.quatevel.app.R
import hu.quatevel.app.TestUtil.auth
import hu.quatevel.app.TestUtil.currentScreen
import hu.quatevel.app.TestUtil.launchMain
import hu.quatevel.app.TestUtil.loginAs
import hu.quatevel.app.TestUtil.prefs
import hu.quatevel.app.TestUtil.rowTexts
import hu.quatevel.app.TestUtil.waitUntil
import hu.quatevel.app.ui.auth.LoginActivity
import hu.quatevel.app.ui.profile.ProfileFragment
import hu.quatevel.stubs.HostRunner
import hu.quatevel.stubs.backend.Backend
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(HostRunner::class)
class ProfileScreenTest {

    @Before
    fun reset() = Backend.reset()

    /**
     * Clicks the profile button and fails the test unless the screen now shown is a
     * ProfileFragment.
     */
    private fun openProfile(main: MainActivity): Fragment {
        main.findViewById<View>(R.id.fabProfile).performClick()
        return main.currentScreen().also { assertTrue(it is ProfileFragment) }
    }

    /**
     * Reads the text of any TextView in the fragment's view, EditText included, as a plain string.
     */
    private fun Fragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()

    @Test
    fun profileShowsUserAndLastCharges() {
        loginAs("peter@example.hu", "peter1234")
        val profile = openProfile(launchMain())
        val history = profile.requireView().findViewById<RecyclerView>(R.id.historyRecyclerView)
        // The name and the history list both load asynchronously, so the test waits for both
        // before it asserts.
        waitUntil { profile.text(R.id.nameTextView) == "Nagy Péter" && history.adapter!!.itemCount == 2 }
        assertEquals("peter@example.hu", profile.text(R.id.emailTextView))
        assertEquals("Egyenleg: 8000 Ft", profile.text(R.id.balanceTextView))
        assertEquals("RFID kártya: 04:E5:F6:07", profile.text(R.id.rfidTextView))
        // This user has no company, so the company line is hidden entirely instead of being left
        // blank.
        assertEquals(View.GONE, profile.requireView().findViewById<View>(R.id.companyNameTextView).visibility)
        // The user's two seeded sessions, in the order the screen lists them, with costs shown as
        // whole forints.
        assertEquals(listOf("Deák tér", "Margitsziget"), history.rowTexts(R.id.chargerNameTextView))
        assertEquals(listOf("3840 Ft", "4000 Ft"), history.rowTexts(R.id.costTextView))
    }

    @Test
    fun changePasswordChecksThenChangesItOnTheServer() {
        loginAs("peter@example.hu", "peter1234")
        val profile = openProfile(launchMain())
        val view = profile.requireView()
        // Sets both password fields and taps the change button; each call overwrites both fields.
        fun change(new: String, confirm: String) {
            view.findViewById<EditText>(R.id.newPasswordEditText).setText(new)
            view.findViewById<EditText>(R.id.confirmPasswordEditText).setText(confirm)
            view.findViewById<View>(R.id.changePasswordButton).performClick()
        }
        // The three invalid cases are asserted without a wait, so their toasts come from the click
        // itself, before any request: empty fields first, then a mismatch, then the length check.
        change("", "")
        assertEquals("Kérlek töltsd ki mindkét jelszó mezőt!", ShadowToast.getTextOfLatestToast())
        change("ujjelszo1", "ujjelszo2")
        assertEquals("Az új jelszavak nem egyeznek!", ShadowToast.getTextOfLatestToast())
        // Five characters are refused, so six is the shortest length the form accepts.
        change("abc12", "abc12")
        assertEquals("Az új jelszónak legalább 6 karakter hosszúnak kell lennie!", ShadowToast.getTextOfLatestToast())

        change("ujjelszo1", "ujjelszo1")
        waitUntil { ShadowToast.getTextOfLatestToast() == "Jelszó sikeresen megváltoztatva!" }
        // A successful change clears the new-password field.
        assertEquals("", profile.text(R.id.newPasswordEditText))
        runBlocking {
            // The server no longer accepts the old password and accepts the new one.
            assertTrue(auth.login("peter@example.hu", "peter1234").isFailure)
            assertTrue(auth.login("peter@example.hu", "ujjelszo1").isSuccess)
        }
    }

    @Test
    fun biometricSwitchKeepsSavedCredentialsAcrossLogOutToLogin() {
        // Logged in as the login screen does it: the credentials are saved for the next time.
        loginAs("anna@zoldflotta.hu", "anna1234")
        // Stores the credentials directly, the same way the login screen saves them.
        auth.saveCredentialsForBiometric("anna@zoldflotta.hu", "anna1234")
        var main = launchMain()
        var profile = openProfile(main)
        val switch = profile.requireView().findViewById<CompoundButton>(R.id.biometricSwitch)
        // The switch starts off even though credentials are saved.
        assertFalse(switch.isChecked)
        switch.performClick()
        assertTrue(prefs.isBiometricEnabled)
        profile.requireView().findViewById<View>(R.id.logoutButton).performClick()
        // Logging out finishes MainActivity, and the activity it starts must be LoginActivity.
        waitUntil { main.isFinishing }
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // The session is cleared, but with the switch on, the saved email and password are kept.
        assertFalse(prefs.isLoggedIn())
        assertEquals("anna@zoldflotta.hu", prefs.savedEmail)
        assertEquals("anna1234", prefs.savedPassword)

        // Switched off, the saved credentials go with the next log out.
        runBlocking { auth.loginWithSavedCredentials().getOrThrow() }
        main = launchMain()
        profile = openProfile(main)
        profile.requireView().findViewById<CompoundButton>(R.id.biometricSwitch).apply {
            // The switch reflects the flag set in the first half of the test.
            assertTrue(isChecked)
            performClick()
        }
        profile.requireView().findViewById<View>(R.id.logoutButton).performClick()
        waitUntil { main.isFinishing }
        // With the switch turned off, the log-out clears the flag and both saved fields.
        assertFalse(prefs.isBiometricEnabled)
        assertNull(prefs.savedEmail)
        assertFalse(prefs.hasSavedCredentials())
    }
}
