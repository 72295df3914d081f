/*
 * Opens ChargerDetailDialogFragment over MainActivity and checks its header, its connector rows,
 * the live charging card, the notification service intents and the navigation intents. The Backend
 * is reset and a user logged in before each test. The open helper shows the dialog under a fixed
 * tag and waits for connector rows, and action finds a row's button by its connector number label.
 * startOn walks a start through the dialog's stages: the start toast, the waiting button, the
 * start of the ongoing notification service and then the live card. The tests then stop, end or
 * move the session from the dialog, from the charging repository or by recreating the activity,
 * and read how the dialog reacts.
 */
package hu.quatevel.app.ui.charger

import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import hu.quatevel.app.MainActivity
import hu.quatevel.app.R
import hu.quatevel.app.TestUtil.app
import hu.quatevel.app.TestUtil.charging
import hu.quatevel.app.TestUtil.launchMain
import hu.quatevel.app.TestUtil.loginAs
import hu.quatevel.app.TestUtil.passSeconds
import hu.quatevel.app.service.ChargingNotificationService
import hu.quatevel.app.TestUtil.waitUntil
import hu.quatevel.stubs.HostRunner
import hu.quatevel.stubs.backend.Backend
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/** The charger detail dialog over MainActivity (as the map and the list open it), against the backend stand-in. */
@RunWith(HostRunner::class)
class ChargerDetailDialogTest {
    /**
     * One test replaces this with a recreatable activity, because open shows its dialogs over this
     * field.
     */
    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        Backend.reset()
        loginAs("anna@zoldflotta.hu", "anna1234")
        activity = launchMain()
    }

    private fun open(chargerId: Int): ChargerDetailDialogFragment =
        ChargerDetailDialogFragment.newInstance(chargerId).also {
            it.show(activity.supportFragmentManager, "ChargerDetailDialog")
            // The connectors load asynchronously, so the helper returns only once at least one row
            // is laid out.
            waitUntil("the connectors") { rows(it).isNotEmpty() }
        }

    private fun rows(d: ChargerDetailDialogFragment): List<View> {
        // Before the dialog has a view there are no rows, so the helper returns an empty list
        // instead of throwing.
        val rv = d.view?.findViewById<RecyclerView>(R.id.rvConnectors) ?: return emptyList()
        // Reads only the laid-out children, so rows that are off screen are not included.
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()
    /**
     * Returns null when no laid-out row has that number; callers use !! where the row must exist
     * and ?. inside waits.
     */
    private fun action(d: ChargerDetailDialogFragment, number: Int): Button? =
        rows(d).firstOrNull { text(it, R.id.tvConnectorNumber) == "Csatlakozó #$number" }?.findViewById(R.id.btnAction)
    private fun card(d: ChargerDetailDialogFragment) = d.requireView().findViewById<View>(R.id.cardActiveCharging)
    /**
     * Robolectric's allStartedServices records every started service intent, and filtering by
     * action picks out the start or the completion requests.
     */
    private fun startedServices(action: String) =
        shadowOf(app).allStartedServices.filter { it.action == action }

    /** Taps Start on connector [number] and waits through the transaction wait until the live card shows. */
    private fun startOn(d: ChargerDetailDialogFragment, number: Int) {
        action(d, number)!!.performClick()
        waitUntil("the start toast") { ShadowToast.getTextOfLatestToast() == "Töltés elindítva!" }
        // After the server accepts the start, the button shows the waiting text until the session
        // data arrives.
        waitUntil("the waiting button") { action(d, number)?.text == "Várakozás a töltési adatokra…" }
        // passSeconds moves time forward so the dialog's delayed checks can run; this first step
        // lets the wait for the transaction end.
        passSeconds(6)
        waitUntil("the ongoing notification's start") { startedServices(ChargingNotificationService.ACTION_START).isNotEmpty() }
        // A further step for the next refresh, which fills the live card and turns the button into
        // Stop.
        passSeconds(5)
        waitUntil("the live card") { card(d).visibility == View.VISIBLE && action(d, number)?.text == "Töltés leállítása" }
    }

    @Test
    fun opensChargerWithItsConnectors() {
        val d = open(1)
        val v = d.requireView()
        assertEquals("Deák tér", text(v, R.id.tvChargerName))
        assertEquals("Budapest, Deák Ferenc tér 3.", text(v, R.id.tvAddress))
        assertEquals("22.0 kW", text(v, R.id.tvPower))
        assertEquals("120.0 Ft/kWh", text(v, R.id.tvPrice))
        assertEquals("Próbagyártó", text(v, R.id.tvType))
        // Two free connectors give the available status together with the count.
        assertEquals("ELÉRHETŐ (2 szabad fej)", text(v, R.id.tvChargerStatus))
        assertEquals(listOf("Szabad", "Szabad"), rows(d).map { text(it, R.id.tvStatus) })
        assertTrue(action(d, 2)!!.isEnabled)
        assertEquals("Töltés indítása", action(d, 2)!!.text)
        assertEquals(View.GONE, card(d).visibility)
        d.dismiss()

        val offline = open(3)
        // Charger 3 is offline on the server, so its connector button is disabled and shows the
        // unavailable text.
        assertTrue(text(offline.requireView(), R.id.tvChargerStatus).startsWith("OFFLINE"))
        assertEquals("Nem elérhető", action(offline, 1)!!.text)
        assertFalse(action(offline, 1)!!.isEnabled)
        offline.dismiss()

        // The last heartbeat is 10 minutes old while the connectors still report Available.
        Backend.advanceSeconds(-600)
        val silent = open(1)
        assertTrue(text(silent.requireView(), R.id.tvChargerStatus).startsWith("OFFLINE"))
        assertEquals(listOf("Nem elérhető", "Nem elérhető"), rows(silent).map { text(it, R.id.tvStatus) })
        assertFalse(action(silent, 1)!!.isEnabled)
    }

    @Test
    fun startOnFreeConnectorShowsLiveCardAndStop() {
        val d = open(1)
        startOn(d, 1)
        // The transaction id of the session just started, read from the server.
        val tx = runBlocking { charging.getUserActiveCharging().getOrThrow() }.charging!!.transactionId
        // The ongoing notification must have been started for that same transaction.
        assertTrue(startedServices(ChargingNotificationService.ACTION_START)
            .any { it.getStringExtra(ChargingNotificationService.EXTRA_TRANSACTION_ID) == tx })
        // The live card shows the price without decimals, unlike the header's "120.0 Ft/kWh".
        assertEquals("120 Ft/kWh", text(d.requireView(), R.id.tvPricePerKwh))

        Backend.advanceSeconds(600)
        passSeconds(5)
        // At 22 kW, 600 s adds 22 × 600 / 3600 ≈ 3.67 kWh, so the total passes 3.5 once the card
        // refreshes.
        waitUntil("the energy to grow") { text(d.requireView(), R.id.tvTotalEnergy).removeSuffix(" kWh").toDouble() > 3.5 }
        assertEquals("22.00 kW", text(d.requireView(), R.id.tvCurrentPower))
        // Only the hours and minutes are fixed; the seconds depend on the time that passed during
        // startOn.
        assertTrue(text(d.requireView(), R.id.tvDuration).startsWith("00:10:"))
    }

    @Test
    fun stopShowsCompletionNotificationAndFreesConnector() {
        val d = open(1)
        startOn(d, 1)
        Backend.advanceSeconds(600)
        // While the session runs, this connector's button is Stop.
        action(d, 1)!!.performClick()
        waitUntil("the stop toast") { ShadowToast.getTextOfLatestToast() == "Töltés leállítva!" }
        waitUntil("the connector to be free") { action(d, 1)?.text == "Töltés indítása" && card(d).visibility == View.GONE }

        // single fails the test unless exactly one completion notification was posted.
        val done = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
            .single { it.extras.getString("android.title") == "✅ Töltés befejezve" }
        // Ten minutes at 22 kW gives 3.67 kWh, hence the leading 3 with two decimals; the cost is
        // checked only for being a whole number.
        assertTrue(done.extras.getCharSequence("android.text").toString().matches(Regex("3\\.\\d\\d kWh • \\d+ Ft • 10 perc")))
        assertTrue(startedServices(ChargingNotificationService.ACTION_SHOW_COMPLETED).isNotEmpty())
        assertFalse(runBlocking { charging.getUserActiveCharging().getOrThrow() }.hasActive)
    }

    @Test
    fun sessionEndedElsewhereFreesConnector() {
        val d = open(1)
        startOn(d, 1)
        val tx = runBlocking { charging.getUserActiveCharging().getOrThrow() }.charging!!.transactionId
        // Stops the session through the repository, outside the dialog; id 11 is this charger's
        // connector #1.
        runBlocking { charging.stopCharging(tx.toInt(), 1, 11).getOrThrow() }
        // The dialog learns of the stop only on its next refresh.
        passSeconds(5)
        waitUntil("the connector to be free") { action(d, 1)?.text == "Töltés indítása" && card(d).visibility == View.GONE }
    }

    @Test
    fun sessionMovedToAnotherChargerStaysOffThisOneAfterRecreation() {
        // Uses a controller of its own so the activity can be recreated; open then shows the
        // dialog over the reassigned activity.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller.get()
        startOn(open(1), 1)
        val tx = runBlocking { charging.getUserActiveCharging().getOrThrow() }.charging!!.transactionId
        runBlocking {
            charging.stopCharging(tx.toInt(), 1, 11).getOrThrow()
            // A new session for the same user on connector 21, which does not belong to charger 1.
            charging.startCharging(21, app.preferencesManager.rfidTag!!).getOrThrow()
        }
        controller.recreate()
        // After recreation the fragment manager restores the dialog under its tag.
        val again = controller.get().supportFragmentManager.findFragmentByTag("ChargerDetailDialog") as ChargerDetailDialogFragment
        waitUntil("the check to clear the card") { again.view != null && card(again).visibility == View.GONE }
        passSeconds(5)
        // Gives the card three seconds to reappear and ignores the timeout, so the assertions
        // below see the state the dialog settled on.
        runCatching { waitUntil(timeoutMs = 3000) { card(again).visibility == View.VISIBLE } }
        assertEquals(View.GONE, card(again).visibility)
        assertEquals("Töltés indítása", action(again, 1)!!.text)
    }

    @Test
    fun startOnOccupiedConnectorShowsError() {
        val d = open(1)
        loginAs("peter@example.hu", "peter1234")
        // Another user takes connector #1 through the repository before the first user logs back
        // in.
        runBlocking { charging.startCharging(11, app.preferencesManager.rfidTag!!).getOrThrow() }
        loginAs("anna@zoldflotta.hu", "anna1234")

        action(d, 1)!!.performClick()
        // The error toast includes the connector status as the server reported it.
        waitUntil("the error toast") { ShadowToast.getTextOfLatestToast() == "Töltés indítása sikertelen: A csatlakozó foglalt (Charging)" }
        assertEquals(View.GONE, card(d).visibility)
        // The failed start left no session for this user.
        assertFalse(runBlocking { charging.getUserActiveCharging().getOrThrow() }.hasActive)
    }

    @Test
    fun reopeningDuringSessionResumesIt() {
        val first = open(1)
        startOn(first, 1)
        first.dismiss()
        // Dismissal is asynchronous, so the test waits for the tag to disappear.
        waitUntil("the dialog to close") { activity.supportFragmentManager.findFragmentByTag("ChargerDetailDialog") == null }
        // The ongoing notification outlives the closed dialog: no stop request follows its start.
        assertEquals(ChargingNotificationService.ACTION_START, shadowOf(app).allStartedServices.last().action)

        val again = open(1)
        // The reopened dialog finds the running session and offers Stop on its connector.
        waitUntil("Stop on the running connector") { action(again, 1)?.text == "Töltés leállítása" }
        passSeconds(5)
        waitUntil("the live card") { card(again).visibility == View.VISIBLE }
        // The other connector can still be started.
        assertEquals("Töltés indítása", action(again, 2)!!.text)
    }

    @Test
    fun navigateButtonFiresIntentForChargerCoordinates() {
        val pm = shadowOf(app.packageManager)
        // Registers a dummy activity that handles ACTION_VIEW for the scheme, so the dialog finds
        // an installed app for it.
        fun installHandler(pkg: String, scheme: String) {
            val c = ComponentName(pkg, "$pkg.Nav")
            pm.addActivityIfNotPresent(c)
            pm.addIntentFilterForActivity(c, IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme(scheme) })
        }
        installHandler("com.google.android.apps.maps", "google.navigation")
        installHandler("com.example.maps", "geo")
        val d = open(1)

        d.requireView().findViewById<View>(R.id.btnNavigate).performClick()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        // The first choice launches the navigation scheme directly with the charger's coordinates
        // and driving mode.
        assertEquals("google.navigation:q=47.4979,19.054&mode=d", shadowOf(app).nextStartedActivity.dataString)

        d.requireView().findViewById<View>(R.id.btnNavigate).performClick()
        // Item 3 sends a geo intent through the system chooser instead of to a single app.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3)
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val geo = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The charger's name follows the coordinates as a percent-encoded label.
        assertEquals("geo:47.4979,19.054?q=47.4979,19.054(De%C3%A1k%20t%C3%A9r)", geo.dataString)
    }
}
