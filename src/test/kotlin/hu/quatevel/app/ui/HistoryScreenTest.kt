/*
 * Drives the history screen inside MainActivity against the Backend object, which Backend.reset
 * clears before each test so the seeded data and the clock start fresh. The charge helper creates
 * sessions through the charging repository. The tests then open the screen with its floating
 * button and read the RecyclerView rows through rowTexts. The checks cover paging, leaving out
 * failed sessions, a load-more that fails and is retried, and the prompt shown without a token.
 */
package hu.quatevel.app.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import hu.quatevel.app.R
import hu.quatevel.app.TestUtil.charging
import hu.quatevel.app.TestUtil.currentScreen
import hu.quatevel.app.TestUtil.launchMain
import hu.quatevel.app.TestUtil.loginAs
import hu.quatevel.app.TestUtil.prefs
import hu.quatevel.app.TestUtil.rowTexts
import hu.quatevel.app.TestUtil.waitUntil
import hu.quatevel.app.ui.history.ChargingHistoryFragment
import hu.quatevel.app.ui.history.HistoryFragment
import hu.quatevel.stubs.HostRunner
import hu.quatevel.stubs.backend.Backend
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(HostRunner::class)
class HistoryScreenTest {

    @Before
    fun reset() = Backend.reset()

    /** One charge on connector 12; with no time passing it delivers no energy (a failed charge). */
    private fun charge(seconds: Long) = runBlocking {
        // Uses the logged-in user's stored RFID tag, so loginAs must run first; the !! calls fail
        // the test if the tag or the transaction id is missing.
        val tx = charging.startCharging(12, prefs.rfidTag!!).getOrThrow().transactionId!!
        // Moves the backend clock so the session takes energy; with 0 seconds it takes none.
        Backend.advanceSeconds(seconds)
        charging.stopCharging(tx, 1, 12).getOrThrow()
    }

    @Test
    fun historyListsFinishedSessionsLeavesOutFailedOnesAndLoadsMore() {
        loginAs("peter@example.hu", "peter1234")
        // 49 sessions of 60 s each on connector 12.
        repeat(49) { charge(60) }
        charge(0)
        // 52 charges on the server, the newest failed: the first page of 50 shows 49.
        val main = launchMain()
        main.findViewById<View>(R.id.fabHistory).performClick()
        val screen = main.currentScreen()
        assertTrue(screen is HistoryFragment)
        val list = screen.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // The 50 newest records minus the failed one leave 49 rows, and the two older seeded
        // sessions wait for the next page.
        waitUntil { list.adapter!!.itemCount == 49 }
        assertEquals(setOf("Deák tér"), list.rowTexts(R.id.chargerNameTextView).toSet())
        // Each cost must be a positive whole forint amount.
        assertTrue(list.rowTexts(R.id.costTextView).all { Regex("[1-9][0-9]* Ft").matches(it) })

        // A load-more that fails (the session ran out) is asked for again by the next one.
        val loadMore = screen.requireView().findViewById<View>(R.id.loadMoreButton)
        val empty = screen.requireView().findViewById<View>(R.id.emptyView)
        val token = prefs.authToken
        // The server refuses this token, so the next load-more request fails.
        prefs.authToken = "expired"
        loadMore.performClick()
        // After the failure the button is enabled again, so the same page can be asked for once
        // more.
        waitUntil { empty.visibility == View.VISIBLE && loadMore.isEnabled }
        prefs.authToken = token
        loadMore.performClick()
        // 49 rows plus the two older seeded sessions.
        waitUntil { list.adapter!!.itemCount == 51 }
        // Scrolls so the last rows are laid out before their texts are read.
        list.scrollToPosition(50)
        assertEquals(listOf("Deák tér", "Margitsziget"), list.rowTexts(R.id.chargerNameTextView).takeLast(2))
    }

    @Test
    fun historyAsksToLogInWithoutToken() {
        loginAs("peter@example.hu", "peter1234")
        val main = launchMain()
        // Cleared after launch, so the history screen itself has to notice that the token is
        // missing.
        prefs.authToken = null
        main.findViewById<View>(R.id.fabHistory).performClick()
        val empty = main.currentScreen().requireView().findViewById<TextView>(R.id.emptyView)
        waitUntil { empty.text == "Kérlek jelentkezz be az előzmények megtekintéséhez" }
        assertEquals(View.VISIBLE, empty.visibility)

        // The DI graph's other name for the screen is the same screen.
        val other = ChargingHistoryFragment()
        // Added straight into the content view, outside navigation, and committed at once so its
        // view exists before the wait.
        main.supportFragmentManager.beginTransaction().add(android.R.id.content, other).commitNow()
        waitUntil { other.requireView().findViewById<TextView>(R.id.emptyView).text == empty.text }
    }
}
