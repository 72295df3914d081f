/*
 * Follows one charging session through ChargingFragment. The session is started through the
 * repository before launch, and the backend clock is moved on. The test then reaches the live
 * screen from the charger's manage screen and its active-session card. It checks the snapshot
 * texts and waits for meter values and for energy to grow as the backend clock advances. Finally
 * it stops the session through the repository and checks the screen's completed state.
 */
package hu.quatevel.app.ui.charging

import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import hu.quatevel.app.R
import hu.quatevel.app.TestUtil
import hu.quatevel.app.TestUtil.currentScreen
import hu.quatevel.app.TestUtil.navController
import hu.quatevel.app.ui.charger.ChargerManageFragment
import hu.quatevel.stubs.HostRunner
import hu.quatevel.stubs.backend.Backend
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(HostRunner::class)
class ChargingFragmentTest {
    @Before
    fun setUp() {
        Backend.reset()
        TestUtil.loginAs("anna@zoldflotta.hu", "anna1234")
    }

    @Test
    fun showsMeterValuesOfRunningSessionAndItsEnd() {
        val started = runBlocking { TestUtil.charging.startCharging(11, "04:A1:B2:C3").getOrThrow() }
        // Only the backend's clock moves, so the session is already a minute old when the app
        // first loads it.
        Backend.advanceSeconds(60)
        val activity = TestUtil.launchMain()
        // Opens the manage screen of charger 1 directly; the wait below needs its active-session
        // card to become visible.
        activity.navController.navigate(R.id.nav_charger_manage, bundleOf("charger_id" to 1))
        TestUtil.waitUntil("active card") {
            (activity.currentScreen() as? ChargerManageFragment)?.view?.findViewById<View>(R.id.cardActiveCharging)?.visibility == View.VISIBLE
        }
        activity.currentScreen()!!.requireView().findViewById<View>(R.id.btnOpenActiveCharging).performClick()
        TestUtil.waitUntil("live screen") { activity.currentScreen() is ChargingFragment }
        val view = activity.currentScreen()!!.requireView()
        fun text(id: Int) = view.findViewById<TextView>(id).text.toString()

        // The snapshot shows the session; meter values then bring voltage and current, and energy grows.
        TestUtil.waitUntil("snapshot") { view.findViewById<View>(R.id.layoutActiveCharging).visibility == View.VISIBLE }
        assertEquals("Deák tér", text(R.id.tvChargerName))
        assertEquals("Tranzakció: ${started.transactionId}", text(R.id.tvTransactionId))
        assertEquals("Kapcsolódva", view.findViewById<View>(R.id.ivConnectionStatus).contentDescription)
        TestUtil.waitUntil("meter value") { text(R.id.tvVoltage) == "400 V" }
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.tvRealDataIndicator).visibility)
        // The current energy text is kept so that the next wait passes on any change, since its
        // exact value depends on timing.
        val energy = text(R.id.tvTotalEnergy)
        // Two more backend minutes should raise the energy the next meter value reports.
        Backend.advanceSeconds(120)
        TestUtil.waitUntil("energy grows") { text(R.id.tvTotalEnergy) != energy }
        assertTrue(text(R.id.tvCurrentPower).endsWith(" kW") && text(R.id.tvCurrentAmpere).endsWith(" A"))

        // The session ends elsewhere (the stop request the detail dialog sends): the socket's stop event ends it here.
        runBlocking { TestUtil.charging.stopCharging(started.transactionId!!, 1, 11).getOrThrow() }
        TestUtil.waitUntil("completed") { text(R.id.tvStatus) == "Töltés befejezve" }
        assertTrue(text(R.id.tvSummary).contains(" Ft"))
        assertEquals(View.GONE, view.findViewById<View>(R.id.btnStopCharging).visibility)
    }
}
