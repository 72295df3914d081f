/*
 * Opens ChargerManageFragment through the navigation controller with a charger id and checks that
 * its spinner, start button and stop button drive sessions on the server. Each test resets the
 * Backend and logs in the same user, and active reads that user's session straight from the
 * charging repository. Starting and stopping both lead to ChargingFragment, and its back button
 * returns to the charger screen, which then shows the session's card. An offline charger keeps its
 * start button disabled.
 */
package hu.quatevel.app.ui.charger

import android.view.View
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import hu.quatevel.app.MainActivity
import hu.quatevel.app.R
import hu.quatevel.app.TestUtil
import hu.quatevel.app.TestUtil.currentScreen
import hu.quatevel.app.TestUtil.navController
import hu.quatevel.app.ui.charging.ChargingFragment
import hu.quatevel.stubs.HostRunner
import hu.quatevel.stubs.backend.Backend
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(HostRunner::class)
class ChargerManageFragmentTest {
    @Before
    fun setUp() {
        Backend.reset()
        TestUtil.loginAs("peter@example.hu", "peter1234")
    }

    private fun active() = runBlocking { TestUtil.charging.getUserActiveCharging().getOrThrow() }

    @Test
    fun startsAndStopsChargingOnTheChosenConnector() {
        val activity = TestUtil.launchMain()
        // charger_name is optional; the offline test passes only the id, and the name then comes
        // from the server.
        activity.navController.navigate(R.id.nav_charger_manage, bundleOf("charger_id" to 1, "charger_name" to "Deák tér"))
        // Looks the fragment up again on each call, because the current screen changes between
        // navigations.
        fun view() = (activity.currentScreen() as ChargerManageFragment).requireView()
        val start = { view().findViewById<Button>(R.id.btnStartCharging) }
        // The screen loads twice (onViewCreated and onResume), each load refilling the connector spinner.
        val loads = ViewModelProvider(activity.currentScreen())[ChargerManageViewModel::class.java].viewModelScope.coroutineContext.job
        // When the view model's scope has no running children, both loads are done, so a later
        // refill cannot undo the selection below.
        TestUtil.waitUntil("charger loaded") { loads.children.none() && start().isEnabled }
        assertEquals("Deák tér", view().findViewById<TextView>(R.id.tvChargerName).text)
        assertEquals("Státusz: 🟢 Elérhető", view().findViewById<TextView>(R.id.tvChargerStatus).text)
        val spinner = view().findViewById<Spinner>(R.id.spinnerConnectors)
        // The spinner holds the charger's connector ids.
        assertEquals(listOf(11, 12), (0 until spinner.count).map { spinner.getItemAtPosition(it) })

        // Position 1 is connector id 12.
        spinner.setSelection(1)
        start().performClick()
        TestUtil.waitUntil("live screen after start") { activity.currentScreen() is ChargingFragment }
        // The server's active session is on the chosen connector.
        assertEquals(12, active().charging?.connectorId)

        // Back on the charger screen the session's card offers the stop.
        activity.currentScreen()!!.requireView().findViewById<View>(R.id.btnBack).performClick()
        TestUtil.waitUntil("active card") {
            (activity.currentScreen() as? ChargerManageFragment)?.view?.findViewById<View>(R.id.cardActiveCharging)?.visibility == View.VISIBLE
        }
        assertFalse(start().isEnabled)
        // Id 12 is shown as connector #2.
        assertTrue(view().findViewById<TextView>(R.id.tvActiveInfo).text.contains("#2"))
        view().findViewById<Button>(R.id.btnStopCharging).performClick()
        TestUtil.waitUntil("live screen after stop") { activity.currentScreen() is ChargingFragment }
        // The stop reached the server.
        assertFalse(active().hasActive)
        // The live screen's snapshot then has no session.
        TestUtil.waitUntil("no active session") {
            // This layout is shown when no session exists.
            activity.currentScreen()!!.view?.findViewById<View>(R.id.layoutNoCharging)?.visibility == View.VISIBLE
        }
    }

    @Test
    fun offlineChargerCannotBeStarted() {
        val activity = TestUtil.launchMain()
        activity.navController.navigate(R.id.nav_charger_manage, bundleOf("charger_id" to 3))
        fun view() = (activity.currentScreen() as ChargerManageFragment).requireView()
        TestUtil.waitUntil("charger loaded") { view().findViewById<TextView>(R.id.tvChargerName).text == "Debrecen Fórum" }
        val start = view().findViewById<Button>(R.id.btnStartCharging)
        assertFalse(start.isEnabled)
        // Start is disabled, and its text says the charger is offline.
        assertEquals("Nem elérhető (Offline)", start.text)
    }
}
