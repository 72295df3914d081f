/*
 * Starts ChargingNotificationService through its companion functions and feeds the recorded start
 * intents to a Robolectric ServiceController, one per start, as deliver() does. The notifications
 * posted under ids 1001 and 1002 are then read from the NotificationManager shadow. Two clocks are
 * moved separately. Backend.advanceSeconds ages the session on the server, and passSeconds runs
 * the service's polling delays on the main looper. Network replies come back on real threads, so
 * the assertions that depend on them go through waitUntil.
 */
package hu.quatevel.app.service

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import hu.quatevel.app.MainActivity
import hu.quatevel.app.R
import hu.quatevel.app.TestUtil.app
import hu.quatevel.app.TestUtil.charging
import hu.quatevel.app.TestUtil.loginAs
import hu.quatevel.app.TestUtil.navController
import hu.quatevel.app.TestUtil.passSeconds
import hu.quatevel.app.ui.charging.ChargingActivity
import hu.quatevel.app.TestUtil.waitUntil
import hu.quatevel.stubs.HostRunner
import hu.quatevel.stubs.backend.Backend
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

/** The ongoing and completed charging notifications, and where their taps lead, against the backend stand-in. */
@RunWith(HostRunner::class)
class ChargingNotificationServiceTest {
    /**
     * Stays null until the first start is delivered, then is reused until the service stops
     * itself.
     */
    private var service: ServiceController<ChargingNotificationService>? = null
    /**
     * Incremented on each delivery, so each startCommand gets a new start id.
     */
    private var startId = 0
    /**
     * A getter, so each read takes the shadow of the current test's application.
     */
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))

    @Before
    fun setUp() {
        Backend.reset()
        loginAs("anna@zoldflotta.hu", "anna1234")
    }

    /** Hands the app's start requests for the service to it as the system does: one instance until it stops itself. */
    private fun deliver() {
        while (true) {
            // Takes recorded service starts one by one until none are left.
            val intent = shadowOf(app).nextStartedService ?: return
            // An instance that stopped itself is not reused; a new one is built and created
            // instead.
            val running = service?.takeUnless { shadowOf(it.get()).isStoppedBySelf }
            (running ?: Robolectric.buildService(ChargingNotificationService::class.java, intent).create().also { service = it })
                .withIntent(intent).startCommand(0, ++startId)
        }
    }

    private fun startSession(): String =
        runBlocking { charging.startCharging(11, app.preferencesManager.rfidTag!!).getOrThrow() }.transactionId!!.toString()

    /**
     * Splits the big text into lines. The result is null when no notification with that id is
     * posted.
     */
    private fun lines(id: Int) = notifications.getNotification(id)?.extras?.getCharSequence(Notification.EXTRA_BIG_TEXT)?.lines()

    /**
     * Launches MainActivity with the given intent and returns the navigation destination it lands
     * on.
     */
    private fun destination(intent: Intent): Int? =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().get().navController.currentDestination?.id

    @Test
    fun ongoingNotificationFollowsChargingDataTapLandsInAppStopRemovesIt() {
        val tx = startSession()
        ChargingNotificationService.start(app, tx, "Deák tér")
        deliver()
        // No time has passed yet, so every figure starts at zero.
        assertEquals(listOf("Energia: 0.00 kWh", "Teljesítmény: 0.0 kW", "Költség: 0 Ft", "Időtartam: 0 perc"), lines(1001))

        Backend.advanceSeconds(600)
        // 600 s on Backend's clock is 10 minutes of charging; the 3 s on the looper let the
        // service's poll fire.
        passSeconds(3)
        waitUntil("the figures") { lines(1001)?.get(0)?.startsWith("Energia: 3.") == true }
        val data = runBlocking { charging.getChargingData(tx).getOrThrow() }
        val shown = lines(1001)!!
        // The tolerance covers the two-decimal rounding of the shown figure.
        assertEquals(data.totalEnergyKwh!!.toDouble(), shown[0].removePrefix("Energia: ").removeSuffix(" kWh").toDouble(), 0.05)
        assertEquals("Teljesítmény: 22.0 kW", shown[1])
        // The cost is shown with no decimals, so it is compared within 6 Ft.
        assertEquals(data.estimatedCost!!.toDouble(), shown[2].removePrefix("Költség: ").removeSuffix(" Ft").toDouble(), 6.0)
        // 600 s / 60 = 10 minutes.
        assertEquals("Időtartam: 10 perc", shown[3])
        assertEquals("Deák tér", notifications.getNotification(1001).extras.getString(Notification.EXTRA_TEXT))

        val tap = shadowOf(notifications.getNotification(1001).contentIntent).savedIntent
        assertEquals(tx, tap.getStringExtra(ChargingNotificationService.EXTRA_TRANSACTION_ID))
        // Opening the tap intent makes ChargingActivity finish at once and start MainActivity,
        // which opens on the map.
        assertTrue(Robolectric.buildActivity(ChargingActivity::class.java, tap).setup().get().isFinishing)
        assertEquals(R.id.nav_map, destination(shadowOf(app).nextStartedActivity))

        // The notification carries a single action, and its intent stops the service.
        val stop = shadowOf(notifications.getNotification(1001).actions.single().actionIntent).savedIntent
        app.startService(stop)
        deliver()
        assertNull(notifications.getNotification(1001))
        // After the stop request the ongoing notification is gone and the service has stopped
        // itself.
        assertTrue(shadowOf(service!!.get()).isStoppedBySelf)
    }

    @Test
    fun stopWithoutSessionPostsNothing() {
        ChargingNotificationService.stop(app)
        deliver()
        // A lastForegroundNotificationId of 0 means nothing was ever posted in the foreground.
        assertEquals(0, shadowOf(service!!.get()).lastForegroundNotificationId)
        assertTrue(shadowOf(service!!.get()).isStoppedBySelf)
    }

    @Test
    fun sessionEndEndsServiceAndCompletedNotificationOpensHistory() {
        val tx = startSession()
        ChargingNotificationService.start(app, tx, "Deák tér")
        deliver()
        Backend.advanceSeconds(600)
        // The session ends through the repository, not the notification; the service must notice
        // this on its own poll.
        runBlocking { charging.stopCharging(tx.toInt(), 1, 11).getOrThrow() }
        passSeconds(3)
        // Waits because the poll's reply arrives on a network thread.
        waitUntil("the service to end itself") { shadowOf(service!!.get()).isStoppedBySelf }
        assertNull(notifications.getNotification(1001))

        // 3.575 kWh is expected to show as 3.58, and the 49571 balance as "49,571".
        ChargingNotificationService.showCompleted(app, "Deák tér", 3.575, 429, 10, 49571)
        deliver()
        val done = notifications.getNotification(1002)
        assertEquals("✅ Töltés befejezve", done.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("3.58 kWh • 429 Ft • 10 perc", done.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertTrue(lines(1002)!!.contains("• Új egyenleg: 49,571 Ft"))
        // Tapping the completed notification opens the history screen.
        assertEquals(R.id.nav_history, destination(shadowOf(done.contentIntent).savedIntent))
    }
}
