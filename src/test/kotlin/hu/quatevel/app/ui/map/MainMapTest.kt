/*
 * Runs MainActivity's map screen as a logged-in user with a last known GPS location and no
 * network. It checks what the map, its charger list panel and the active-charging overlay show.
 * Charger markers are all Marker overlays except the one with id user_location. Helpers wait for a
 * MapView holding three of them and find a ChargerDetailDialogFragment in the activity's fragment
 * manager or a fragment's child manager. The tests cover distance order, opening a charger from a
 * row or a marker, approximate-only location, the periodic refresh, the location button and the
 * overlay for a session started before launch.
 */
package hu.quatevel.app.ui.map

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.Location
import android.net.ConnectivityManager
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import hu.quatevel.app.MainActivity
import hu.quatevel.app.R
import hu.quatevel.app.TestUtil.launchMain
import hu.quatevel.app.ui.charger.ChargerDetailDialogFragment
import hu.quatevel.app.ui.charger.ChargerManageFragment
import hu.quatevel.app.TestUtil.app
import hu.quatevel.app.TestUtil.charging
import hu.quatevel.app.TestUtil.currentScreen
import hu.quatevel.app.TestUtil.loginAs
import hu.quatevel.app.TestUtil.viewsOfType
import hu.quatevel.app.TestUtil.waitFor
import hu.quatevel.app.TestUtil.waitUntil
import hu.quatevel.stubs.HostRunner
import hu.quatevel.stubs.backend.Backend
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The main screen as a logged-in user near Margitsziget sees it. */
@RunWith(HostRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // lists lay out and markers learn where they are drawn on a real canvas
class MainMapTest {
    @Before
    fun loggedInWithLocation() {
        Backend.reset()
        loginAs("peter@example.hu", "peter1234")
        // Both location permissions start granted; the approximate-location test takes the fine
        // one back.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER,
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 47.5300; longitude = 19.0500 })
        // No internet here (the backend is on loopback): osmdroid sees no network and leaves the tiles blank.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
    }

    private fun chargerMarkers(map: MapView) = map.overlays.filterIsInstance<Marker>().filter { it.id != "user_location" }

    /**
     * The lambda yields null until the first MapView under the window holds three charger markers,
     * so markers still loading keep the wait going.
     */
    private fun shownMap(activity: MainActivity) = waitFor("3 markers") {
        viewsOfType<MapView>(activity.window.decorView).firstOrNull()?.takeIf { chargerMarkers(it).size == 3 }
    }

    /**
     * Each fragment's child fragments are searched as well as the activity's own, since the dialog
     * may be shown from inside a screen fragment; the first match wins.
     */
    private fun detailDialog(activity: MainActivity) =
        activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments + it }
            .filterIsInstance<ChargerDetailDialogFragment>().firstOrNull()

    @Test
    fun markersAndPanelNearestFirstAndARowOpensTheCharger() {
        val activity = launchMain()
        val map = shownMap(activity)
        assertEquals(setOf("Deák tér", "Margitsziget", "Debrecen Fórum"), chargerMarkers(map).map { it.title }.toSet())
        chargerMarkers(map).forEach { assertNotNull(it.icon) }

        activity.findViewById<View>(R.id.fabChargerList).performClick()
        val rows = activity.findViewById<RecyclerView>(R.id.chargerListRecyclerView)
        waitUntil("3 rows") { rows.childCount == 3 }
        // Reads the first three children in layout order, which is the order the panel shows them
        // in.
        val names = (0 until 3).map { rows.getChildAt(it).findViewById<TextView>(R.id.chargerNameTextView).text.toString() }
        assertEquals(listOf("Margitsziget", "Deák tér", "Debrecen Fórum"), names)

        activity.findViewById<View>(R.id.closeChargerListButton).performClick()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.chargerListPanel).visibility)
        activity.findViewById<View>(R.id.fabChargerList).performClick()
        waitUntil("rows again") { rows.childCount == 3 }
        // Child 1 is the second-nearest row, Deák tér, whose dialog must then carry charger_id 1.
        rows.getChildAt(1).performClick()
        // Runs queued main-thread work so the panel's hiding and the dialog's fragment transaction
        // have happened before the asserts.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.chargerListPanel).visibility)
        assertEquals(1, detailDialog(activity)?.arguments?.getInt("charger_id"))
    }

    @Test
    fun approximateLocationIsEnoughForDistancesAndTheUserMarker() {
        // Coarse location stays granted from setup, as for a user who chose approximate location.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val controller = Robolectric.buildActivity(MainActivity::class.java).create()
        // The shadow keeps only the last permission request, so it is read after create and again
        // after resume, once for each of the two requests made on the way.
        val activityAsks = shadowOf(controller.get()).lastRequestedPermission
        val activity = controller.start().resume().visible().get()
        val mapAsks = shadowOf(activity).lastRequestedPermission
        // The user picks "approximate" in each dialog.
        for (ask in listOf(activityAsks, mapAsks)) {
            activity.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions,
                ask.requestedPermissions.map { if (it == Manifest.permission.ACCESS_COARSE_LOCATION) 0 else -1 }.toIntArray())
        }
        val map = shownMap(activity)
        waitUntil("the user's marker") { map.overlays.any { it is Marker && it.id == "user_location" } }

        activity.findViewById<View>(R.id.fabChargerList).performClick()
        val rows = activity.findViewById<RecyclerView>(R.id.chargerListRecyclerView)
        waitUntil("3 rows") { rows.childCount == 3 }
        // With coarse location only, distances still put Margitsziget first.
        assertEquals("Margitsziget", rows.getChildAt(0).findViewById<TextView>(R.id.chargerNameTextView).text.toString())
    }

    @Test
    fun refreshKeepsTheViewLocationButtonZoomsToNearestAndAMarkerTapOpensIt() {
        val activity = launchMain()
        val map = shownMap(activity)
        // Zoom 8 and a centre far east of the user's location stand for the user having moved the
        // map away.
        map.controller.setZoom(8.0)
        map.controller.setCenter(GeoPoint(47.5316, 21.6273))
        // The 5 s refresh redraws the markers but leaves the map where the user moved it, with the user's marker.
        val shown = chargerMarkers(map).first()
        // idleFor advances the main looper's clock by 5 s, which runs the delayed refresh.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        // !== compares identity: new Marker objects show that the overlays were rebuilt rather
        // than left in place.
        waitUntil("refreshed markers") { chargerMarkers(map).size == 3 && chargerMarkers(map).first() !== shown }
        assertEquals(21.6273, map.mapCenter.longitude, 0.001)
        // Exactly one user marker: the refresh must neither drop it nor add a second.
        assertEquals(1, map.overlays.count { it is Marker && it.id == "user_location" })

        // The location button is the only FloatingActionButton under the map's parent; single
        // fails otherwise.
        viewsOfType<FloatingActionButton>(map.parent as View).single().performClick()
        // Two seconds of looper time let the zoom and pan animation finish before zoom and centre
        // are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(16.0, map.zoomLevelDouble, 0.01)
        // The expected centre is off the user's own location by more than the 0.001 tolerance, so
        // the button did not just centre on the user.
        assertEquals(47.5270, map.mapCenter.latitude, 0.001)
        assertEquals(19.0490, map.mapCenter.longitude, 0.001)

        val marker = chargerMarkers(map).single { it.title == "Margitsziget" }
        // toPixels gives the marker's position in the map view's pixels at the current zoom and
        // centre, which the touch events below use.
        val at = map.projection.toPixels(marker.position, null)
        val y = at.y - marker.icon.intrinsicHeight / 2f
        // A frame of the screen: a marker takes taps where it was last drawn.
        map.draw(Canvas(Bitmap.createBitmap(map.width, map.height, Bitmap.Config.ARGB_8888)))
        val now = SystemClock.uptimeMillis()
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.x.toFloat(), y, 0))
        // Down and up at one point, 50 ms apart, make a single tap rather than a drag or a long
        // press.
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at.x.toFloat(), y, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The tapped Margitsziget marker must open the dialog for charger_id 2.
        assertEquals(2, detailDialog(activity)?.arguments?.getInt("charger_id"))
    }

    @Test
    fun overlayShowsTheRunningSessionAndMarkersItsBusyConnector() {
        // The session uses the tag stored in the logged-in user's preferences, so the app sees it
        // as that user's session.
        runBlocking { charging.startCharging(12, app.preferencesManager.rfidTag!!).getOrThrow() }
        Backend.advanceSeconds(600)
        val activity = launchMain()
        val overlay = waitFor("overlay") { activity.findViewById<View>(R.id.cardActiveCharging)?.takeIf { it.visibility == View.VISIBLE } }
        assertEquals("Deák tér", overlay.findViewById<TextView>(R.id.tvChargerName).text.toString())
        // A second of main-thread work lets the overlay fill its duration text before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(overlay.findViewById<TextView>(R.id.tvDurationValue).text.startsWith("00:1")) // 10 minutes on the backend's clock, plus the test's own time
        val markers = chargerMarkers(shownMap(activity)).associateBy { it.title }
        // The session on connector 12 leaves this charger with one free and one busy connector,
        // which the snippet must show.
        assertTrue(markers.getValue("Deák tér").snippet.contains("🟢 Szabad: 1 | 🔴 Foglalt: 1\nStátusz: Töltés"))
        assertTrue(markers.getValue("Debrecen Fórum").snippet.contains("Státusz: OFFLINE"))
        // Energy can read 0 before meter values arrive, so the wait is for a kWh text that does
        // not start with 0.
        waitUntil("energy") { overlay.findViewById<TextView>(R.id.tvEnergyValue).text.toString().let { it.endsWith("kWh") && !it.startsWith("0") } }

        // The overlay's button leads to the manage screen of the charger that is charging.
        overlay.findViewById<View>(R.id.btnNavigateToCharging).performClick()
        // No wait is needed: the click's navigation has already changed the current screen when
        // performClick returns.
        val manage = activity.currentScreen() as ChargerManageFragment
        assertEquals(1, manage.requireArguments().getInt("charger_id"))
        assertTrue(manage.requireArguments().getBoolean("from_active_charging"))
    }
}
