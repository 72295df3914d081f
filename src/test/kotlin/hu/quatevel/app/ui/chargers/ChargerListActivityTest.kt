package hu.quatevel.app.ui.chargers

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import hu.quatevel.app.R
import hu.quatevel.app.TestUtil
import hu.quatevel.app.ui.charger.ChargerDetailDialogFragment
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

@RunWith(HostRunner::class)
class ChargerListActivityTest {
    @Before
    fun setUp() {
        // HostRunner shares one backend across the JVM's tests, so it is reset before the login,
        // which then lands in the fresh state.
        Backend.reset()
        TestUtil.loginAs("peter@example.hu", "peter1234")
    }

    /**
     * Looks only at the RecyclerView's attached child views, so a row that is not laid out, or is
     * scrolled off, gives null.
     */
    private fun RecyclerView.row(name: String): View? = (0 until childCount).map { getChildAt(it) }
        .firstOrNull { it.findViewById<TextView>(R.id.chargerNameTextView).text == name }

    /**
     * A user's pull: finger down at the top of the list, dragged past the trigger distance, lifted. The spinner
     * then animates into place and its view's onAnimationEnd, which a drawn frame calls, starts the refresh;
     * Robolectric draws no frames, so that call is made here.
     */
    private fun pullToRefresh(swipe: SwipeRefreshLayout) {
        // One down time t serves every event of the gesture, as one MotionEvent stream needs,
        // while each event gets its own event time.
        val t = SystemClock.uptimeMillis()
        fun event(action: Int, y: Float) = MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, 100f, y, 0)
        swipe.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 10f))
        // Several moves rather than one jump let the layout first see a move beyond the touch
        // slop, start its drag, then follow the finger down.
        for (y in listOf(40f, 150f, 300f, 500f, 700f)) swipe.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, y))
        swipe.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 700f))
        assertTrue("the pull started the spinner", swipe.isRefreshing)
        // The spinner is the layout's only ImageView child; single fails the test if there are
        // none or several.
        val spinner = (0 until swipe.childCount).map { swipe.getChildAt(it) }.single { it is ImageView }
        // onAnimationEnd is protected on View, hence the reflective call.
        View::class.java.getDeclaredMethod("onAnimationEnd").apply { isAccessible = true }.invoke(spinner)
    }

    @Test
    fun listsChargersRefreshesOnPullAndOpensDetail() {
        val activity = Robolectric.buildActivity(ChargerListActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // Both counts are needed: the adapter can hold three items before three child views exist
        // for row() to find.
        TestUtil.waitUntil("three chargers") { list.adapter?.itemCount == 3 && list.childCount == 3 }
        assertEquals("Töltők", activity.supportActionBar?.title)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.emptyView).visibility)
        val deak = list.row("Deák tér")!!
        assertEquals("🔌 2/2 szabad", deak.findViewById<TextView>(R.id.connectorsTextView).text)
        assertEquals("🔴 Offline", list.row("Debrecen Fórum")!!.findViewById<TextView>(R.id.statusTextView).text)

        // Someone takes a connector of Deák tér; the list shows it after a pull.
        runBlocking { TestUtil.charging.startCharging(11, "04:E5:F6:07").getOrThrow() }
        val swipe = activity.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
        pullToRefresh(swipe)
        // The safe calls allow for the row being absent or rebound while the refreshed data
        // arrives.
        TestUtil.waitUntil("refreshed row") {
            list.row("Deák tér")?.findViewById<TextView>(R.id.connectorsTextView)?.text == "🔌 1/2 szabad"
        }
        // By the time the row shows the new count, the refresh has ended, so the spinner must have
        // stopped too.
        assertFalse(swipe.isRefreshing)

        list.row("Margitsziget")!!.performClick()
        TestUtil.waitUntil("detail dialog") {
            activity.supportFragmentManager.findFragmentByTag("ChargerDetailDialog") is ChargerDetailDialogFragment
        }
    }
}
