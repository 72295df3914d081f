/*
 * Tests the company screens against Backend. An admin opens the dashboard from the map, browses
 * sub-users and the charge history with search, and leaves through the toolbar's up button. A
 * plain user is refused on both the dashboard and the company screen. The company screen manages
 * sub-users: add by e-mail, set the RFID tag, search and delete, then view one sub-user's history.
 * Test data is set up through TestUtil's repositories. Lists are filled from network calls, so
 * rows are checked by polling rowTexts until they match.
 */
package hu.quatevel.app.ui

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import hu.quatevel.app.MainActivity
import hu.quatevel.app.R
import hu.quatevel.app.TestUtil.viewsOfType
import hu.quatevel.app.TestUtil.auth
import hu.quatevel.app.TestUtil.charging
import hu.quatevel.app.TestUtil.currentScreen
import hu.quatevel.app.TestUtil.launchMain
import hu.quatevel.app.TestUtil.loginAs
import hu.quatevel.app.TestUtil.navigateTo
import hu.quatevel.app.TestUtil.prefs
import hu.quatevel.app.TestUtil.rowTexts
import hu.quatevel.app.TestUtil.waitFor
import hu.quatevel.app.TestUtil.waitUntil
import hu.quatevel.app.ui.company.CompanyDashboardActivity
import hu.quatevel.app.ui.company.CompanyFragment
import hu.quatevel.app.ui.company.CompanyUserChargingHistoryFragment
import hu.quatevel.app.ui.company.CompanyUsersFragment
import hu.quatevel.stubs.HostRunner
import hu.quatevel.stubs.backend.Backend
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(HostRunner::class)
class CompanyScreensTest {

    @Before
    fun reset() = Backend.reset()

    /** Waits for the list's rows (filled from real network calls and diffed off the main thread). */
    private fun RecyclerView.shows(id: Int, vararg rows: String) = waitUntil { rowTexts(id).sorted() == rows.sorted() }

    /**
     * Clicking the company button only records an intent, so the dashboard is built from that
     * intent by hand.
     */
    private fun openDashboard(main: MainActivity): CompanyDashboardActivity {
        main.findViewById<View>(R.id.fabCompany).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(CompanyDashboardActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(CompanyDashboardActivity::class.java, intent).setup().get()
    }

    @Test
    fun adminDashboardShowsSubUsersAndHistoryWithSearchAndUp() {
        // A second sub-user with a charge of its own: Péter joins the company and charges.
        loginAs("anna@zoldflotta.hu", "anna1234")
        // The admin adds a second user as a sub-user, who then logs in and charges ten minutes.
        // The company then has two sub-users, each with a charge.
        runBlocking { auth.addSubuser("peter@example.hu").getOrThrow() }
        loginAs("peter@example.hu", "peter1234")
        runBlocking {
            val tx = charging.startCharging(12, prefs.rfidTag!!).getOrThrow().transactionId!!
            Backend.advanceSeconds(600)
            charging.stopCharging(tx, 1, 12).getOrThrow()
        }
        loginAs("anna@zoldflotta.hu", "anna1234")
        val main = launchMain()
        // The company button becomes visible only once admin status is known, so it is waited for.
        waitUntil { main.findViewById<View>(R.id.fabCompany).visibility == View.VISIBLE }
        val dashboard = openDashboard(main)
        val users = dashboard.findViewById<RecyclerView>(R.id.recyclerViewSubUsers)
        val history = dashboard.findViewById<RecyclerView>(R.id.recyclerViewChargingHistory)
        val search = dashboard.findViewById<SearchView>(R.id.searchView)
        val tabs = dashboard.findViewById<TabLayout>(R.id.tabLayout)
        // Waits for both the list and the company name, since either may arrive last.
        waitUntil { users.adapter!!.itemCount == 2 && dashboard.findViewById<TextView>(R.id.textViewCompanyName).text.isNotEmpty() }
        assertEquals("Zöld Flotta Kft.", dashboard.findViewById<TextView>(R.id.textViewCompanyName).text)
        assertEquals("Alfelhasználók: 2", dashboard.findViewById<TextView>(R.id.textViewSubUserCount).text)
        assertEquals("Összes felhasználó: 2", dashboard.findViewById<TextView>(R.id.textViewTotalUsers).text)
        users.shows(R.id.textViewUsername, "Nagy Péter", "Szabó Bence")
        // The query matches the RFID tag in colon form, leaving only the other sub-user. setQuery
        // with false filters on the text without submitting it.
        search.setQuery("04:B7", false)
        users.shows(R.id.textViewUsername, "Szabó Bence")
        search.setQuery("nincs ilyen", false)
        // No expected rows means the list must end up empty.
        users.shows(R.id.textViewUsername)
        search.setQuery("", false)
        users.shows(R.id.textViewUsername, "Nagy Péter", "Szabó Bence")

        // Tapping a sub-user opens the history tab with that sub-user's charges only.
        val bence = users.rowTexts(R.id.textViewUsername).indexOf("Szabó Bence")
        // The row is clicked through its view holder, found by adapter position; rowTexts sorts by
        // that position.
        users.findViewHolderForAdapterPosition(bence)!!.itemView.performClick()
        history.shows(R.id.textViewTransactionId, "TX: 5001")
        assertEquals(1, tabs.selectedTabPosition)
        assertEquals(View.VISIBLE, history.visibility)
        // Choosing a sub-user switches to tab 1 and hides the sub-user list.
        assertEquals(View.GONE, users.visibility)

        // Chosen from the tabs, the history tab shows the whole company's charges.
        tabs.getTabAt(0)!!.select()
        // Going to tab 0 and back to tab 1 clears the sub-user filter, so both sub-users' charges
        // show.
        tabs.getTabAt(1)!!.select()
        history.shows(R.id.textViewSubuserName, "Nagy Péter", "Szabó Bence")
        // A lower-case name fragment still finds that sub-user's charge.
        search.setQuery("bence", false)
        history.shows(R.id.textViewTransactionId, "TX: 5001")
        search.setQuery("Margit", false)
        // No charge matches this query, so the list empties.
        history.shows(R.id.textViewTransactionId)

        // The toolbar's only ImageButton is the up button, and pressing it finishes the dashboard.
        viewsOfType<ImageButton>(dashboard.findViewById<View>(R.id.toolbar)).single().performClick()
        assertTrue(dashboard.isFinishing)
    }

    @Test
    fun plainUserIsRefused() {
        loginAs("peter@example.hu", "peter1234")
        val main = launchMain()
        assertEquals(View.GONE, main.findViewById<View>(R.id.fabCompany).visibility)
        // Opening the dashboard directly, with no intent, shows a snackbar and leaves both the
        // list and the company name empty.
        val dashboard = Robolectric.buildActivity(CompanyDashboardActivity::class.java).setup().get()
        waitUntil { dashboard.findViewById<TextView>(com.google.android.material.R.id.snackbar_text) != null }
        assertEquals(0, dashboard.findViewById<RecyclerView>(R.id.recyclerViewSubUsers).adapter!!.itemCount)
        assertEquals("", dashboard.findViewById<TextView>(R.id.textViewCompanyName).text.toString())

        val company = main.navigateTo(R.id.nav_company)
        // On the company screen the refusal arrives as a toast containing the HTTP status 403.
        waitUntil { ShadowToast.getTextOfLatestToast()?.contains("403") == true }
        assertEquals("", company.requireView().findViewById<TextView>(R.id.companyNameTextView).text.toString())
    }

    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /**
     * Opens a sub-user's action dialog and picks the item at index action. The uses below show 0
     * sets the RFID tag, 1 opens history and 2 deletes. idle() then runs the work the click
     * posted.
     */
    private fun tapUser(list: RecyclerView, name: String, action: Int) {
        val row = list.rowTexts(R.id.textViewUsername).indexOf(name)
        list.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
        latestDialog().listView.performItemClick(null, action, action.toLong())
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    @Test
    fun companyScreensManageSubUsersAndShowOneSubUsersHistory() {
        loginAs("anna@zoldflotta.hu", "anna1234")
        // From the map: the company button, then the dashboard's toolbar action.
        val dashboard = openDashboard(launchMain())
        val actionTitle = dashboard.getString(R.string.manage_company_users)
        // The toolbar action shows as a TextView with the action's title and appears only once the
        // menu is built, hence waitFor.
        waitFor { viewsOfType<TextView>(dashboard.findViewById(R.id.toolbar)).find { it.text == actionTitle } }.performClick()
        // The action's intent opens MainActivity on the company screen.
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(dashboard).nextStartedActivity).setup().get()
        val company = main.currentScreen()
        assertTrue(company is CompanyFragment)
        waitUntil { company.requireView().findViewById<TextView>(R.id.companyNameTextView).text == "Zöld Flotta Kft." }
        // Only the pre-existing sub-user belongs to the company in this test, so the count is 1.
        assertEquals("Alfelhasználók: 1", company.requireView().findViewById<TextView>(R.id.userCountTextView).text)

        company.requireView().findViewById<View>(R.id.btn_manage_users).performClick()
        val usersScreen: Fragment = main.currentScreen()
        assertTrue(usersScreen is CompanyUsersFragment)
        val list = usersScreen.requireView().findViewById<RecyclerView>(R.id.usersRecyclerView)
        waitUntil { list.adapter!!.itemCount == 1 }

        // Add by e-mail.
        usersScreen.requireView().findViewById<View>(R.id.addUserFab).performClick()
        // The dialog's EditText has no id, so it is found as the only EditText in its window.
        viewsOfType<EditText>(latestDialog().window!!.decorView).single().setText("uj.sofor@zoldflotta.hu")
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The new row shows the part of the e-mail before '@' as its name.
        list.shows(R.id.textViewUsername, "Szabó Bence", "uj.sofor")
        assertEquals("Sub user hozzáadva", ShadowToast.getTextOfLatestToast())

        // Set the new sub-user's RFID tag; a tag in use is refused with the server's message.
        tapUser(list, "uj.sofor", 0)
        // This tag already belongs to the other sub-user, so the server refuses it.
        viewsOfType<EditText>(latestDialog().window!!.decorView).single().setText("04:B7:C8:D9")
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The refusal toast arrives after the network reply, so it is waited for.
        waitUntil { ShadowToast.getTextOfLatestToast() == "Failed to update RFID tag" }
        tapUser(list, "uj.sofor", 0)
        viewsOfType<EditText>(latestDialog().window!!.decorView).single().setText("04:99:88:77")
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The second attempt with an unused tag succeeds, and both tags are listed.
        list.shows(R.id.textViewRfid, "04:B7:C8:D9", "04:99:88:77")
        assertEquals("RFID frissítve", ShadowToast.getTextOfLatestToast())

        // Search, then delete.
        usersScreen.requireView().findViewById<EditText>(R.id.searchEditText).setText("04:99")
        list.shows(R.id.textViewUsername, "uj.sofor")
        usersScreen.requireView().findViewById<EditText>(R.id.searchEditText).setText("")
        list.shows(R.id.textViewUsername, "Szabó Bence", "uj.sofor")
        // Action 2 deletes the sub-user.
        tapUser(list, "uj.sofor", 2)
        list.shows(R.id.textViewUsername, "Szabó Bence")
        assertEquals("Sub user törölve", ShadowToast.getTextOfLatestToast())

        // One sub-user's charging history.
        tapUser(list, "Szabó Bence", 1)
        val history = main.currentScreen()
        assertTrue(history is CompanyUserChargingHistoryFragment)
        val records = history.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        records.shows(R.id.textViewSubuserName, "Szabó Bence")
        // Commas are turned into points, so the check holds under a locale that uses a decimal
        // comma.
        assertEquals(listOf("18.50 kWh"), records.rowTexts(R.id.textViewEnergy).map { it.replace(',', '.') })
        history.requireView().findViewById<EditText>(R.id.searchEditText).setText("Margit")
        records.shows(R.id.textViewSubuserName)
        // With every row filtered out, the empty view is shown.
        assertEquals(View.VISIBLE, history.requireView().findViewById<View>(R.id.emptyView).visibility)
    }
}
