/*
 * Tests what happens at start-up. The application's onCreate has filled the preferences and
 * created the completion notification channel. SplashActivity sends a logged-out user to
 * LoginActivity and a logged-in one to MainActivity, which then shows the map. MainActivity on its
 * own also sends a logged-out user away. Robolectric records started intents instead of launching
 * them, so each routing check reads the recorded intent and then builds the next activity by hand.
 */
package hu.quatevel.app

import android.app.NotificationManager
import android.content.Intent
import hu.quatevel.app.TestUtil.navController
import hu.quatevel.app.data.local.PreferencesManager
import hu.quatevel.app.ui.auth.LoginActivity
import hu.quatevel.app.ui.splash.SplashActivity
import hu.quatevel.stubs.HostRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(HostRunner::class)
class StartRoutingTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * nextStartedActivity removes and returns the oldest recorded start. The return type is
     * non-null, so a missing start fails here with a NullPointerException.
     */
    private fun nextStarted(activity: android.app.Activity): Intent = shadowOf(activity).nextStartedActivity

    @Test
    fun appStartsAndSplashSendsLoggedOutUserToLogin() {
        // QuateVelApp.onCreate ran with its fields injected and the completion channel created.
        assertFalse(TestUtil.app.preferencesManager.isLoggedIn())
        // The channel id must match the one the application creates in onCreate.
        assertNotNull(app.getSystemService(NotificationManager::class.java).getNotificationChannel("charging_completion_channel"))
        // setup() drives the activity through create, start and resume, which is where the splash
        // decides its route.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertEquals(LoginActivity::class.java.name, nextStarted(splash).component!!.className)
        // The splash finishes itself after routing, so Back does not return to it.
        assertTrue(splash.isFinishing)
    }

    @Test
    fun splashSendsLoggedInUserToMapAndMainShowsMap() {
        // A separate manager over the same application writes the token to the store the splash
        // reads.
        PreferencesManager(app).authToken = "token"
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val intent = nextStarted(splash)
        assertEquals(MainActivity::class.java.name, intent.component!!.className)

        // The splash's own intent is passed on, so MainActivity starts with the same extras it
        // would get on a device.
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        assertEquals(R.id.nav_map, main.navController.currentDestination!!.id)
    }

    @Test
    fun mainSendsLoggedOutUserToLogin() {
        // No token was stored, so MainActivity must redirect to login and finish.
        val main = TestUtil.launchMain()
        assertEquals(LoginActivity::class.java.name, nextStarted(main).component!!.className)
        assertTrue(main.isFinishing)
    }
}
