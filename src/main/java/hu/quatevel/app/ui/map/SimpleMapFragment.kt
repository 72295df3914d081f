/*
 * Shows charging stations as markers on an OSMDroid map, keeps them and the user's active charging
 * session up to date, and lets the user jump to the nearest station or open a station's details.
 * onCreateView builds the whole view tree in code and then calls loadChargers and
 * checkActiveCharging, which register LiveData observers on MapViewModel. After that, two
 * main-looper Handler chains keep asking the view model for fresh data, and those observers redraw
 * the UI. The first chain reloads chargers and the active session every 5 s while the fragment is
 * resumed. The second polls live data for the current transaction every 3 s.
 * currentActiveTransactionId is the shared switch: it decides when polling and the notification
 * service start, and when they stop. Location comes from the fused client's last known fix and
 * feeds the user marker and the nearest-charger zoom.
 */
package hu.quatevel.app.ui.map

import android.Manifest
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.material.floatingactionbutton.FloatingActionButton

import dagger.hilt.android.AndroidEntryPoint

import hu.quatevel.app.R
import hu.quatevel.app.data.model.Charger
import hu.quatevel.app.data.model.UserActiveChargingResponse
import hu.quatevel.app.service.ChargingNotificationService
import hu.quatevel.app.ui.charger.ChargerDetailDialogFragment
import hu.quatevel.app.util.AnimationUtils

import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

import org.osmdroid.config.Configuration
import org.osmdroid.tileprovider.tilesource.TileSourceFactory
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker

@AndroidEntryPoint
class SimpleMapFragment : Hilt_SimpleMapFragment() {

    /**
     * Fragment-scoped view model. It supplies the chargers, activeCharging, chargingData and error
     * LiveData. This fragment only triggers loads and observes the results.
     */
    private val viewModel: MapViewModel by viewModels()
    /**
     * Created in onCreateView and set back to null in onDestroyView. Callbacks that touch the map
     * check it for null or use safe calls.
     */
    private var mapView: MapView? = null
    /**
     * Bottom overlay inflated from overlay_active_charging. It stays GONE until
     * updateActiveChargingOverlay slides it in.
     */
    private var activeChargingOverlay: View? = null
    /**
     * Last list delivered by the chargers observer. An empty list means no usable list has arrived
     * yet. The observer relies on that to detect its first load, and zoomToNearestCharger relies
     * on it before searching.
     */
    private var allChargers: List<Charger> = emptyList()
    /**
     * Last fix returned by lastLocation. It stays null until a non-null fix arrives, and a later
     * null result sets it back to null.
     */
    private var currentLocation: Location? = null
    /**
     * Assigned in onCreateView. It must be set before getCurrentLocation runs, because reading an
     * unset lateinit property throws.
     */
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    /**
     * Transaction whose live data is being polled. A change in this value starts polling and the
     * notification service. A null value ends the polling chain at its next run.
     */
    private var currentActiveTransactionId: String? = null

    // Auto-refresh handler with 5 second interval
    private val refreshHandler = Handler(Looper.getMainLooper())
    /**
     * Self-rescheduling refresh. It calls the view model directly rather than the fragment's
     * loadChargers, so no extra observers are added; the observers already registered redraw the
     * markers and the overlay.
     */
    private val refreshRunnable = object : Runnable {
        override fun run() {
            Log.d(TAG, "Auto-refresh: Reloading chargers and checking active charging")
            viewModel.loadChargers()
            viewModel.checkActiveCharging()
            // Each run queues the next one. The chain ends only when onPause or onDestroyView
            // removes the callback.
            refreshHandler.postDelayed(this, REFRESH_INTERVAL_MS)
        }
    }

    // Charging data polling handler - 3 second interval for live updates
    private val chargingDataHandler = Handler(Looper.getMainLooper())
    /**
     * Live-data poll. It reschedules itself only while a transaction id is set, so clearing
     * currentActiveTransactionId stops it after at most one more tick, even if no callback is
     * removed.
     */
    private val chargingDataRunnable = object : Runnable {
        override fun run() {
            // With a null id nothing is polled and nothing is rescheduled, which ends the chain.
            currentActiveTransactionId?.let { transactionId ->
                Log.d(TAG, "Polling charging data for transaction: $transactionId")
                viewModel.pollChargingData(transactionId)
                // Schedule next poll
                chargingDataHandler.postDelayed(this, CHARGING_DATA_POLL_INTERVAL_MS)
            }
        }
    }

    companion object {
        private const val TAG = "SimpleMapFragment"
        private const val REFRESH_INTERVAL_MS = 5000L // 5 seconds
        private const val CHARGING_DATA_POLL_INTERVAL_MS = 3000L // 3 seconds for live charging data
    }

    /**
     * Registered as a property initializer, so registration happens while the fragment is
     * constructed, before it is created, as the Activity Result API requires.
     */
    private val locationPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissions ->
        if (permissions[Manifest.permission.ACCESS_FINE_LOCATION] == true ||
            permissions[Manifest.permission.ACCESS_COARSE_LOCATION] == true) {
            // Either a fine or a coarse grant is enough to read a fix. If both are denied, nothing
            // happens and currentLocation stays null.
            getCurrentLocation()
        }
    }

    /**
     * Builds the view tree in code. The order is: map, then the location button, then the charging
     * overlay. Only after that does it start data loading and the permission request, so observers
     * and location callbacks always find mapView and the overlay in place.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        Log.d(TAG, "onCreateView started")

        // Any exception while building falls through to the catch block. That block shows the
        // message and returns an empty View, so the fragment still has a view.
        return try {
            // Initialize OSMDroid configuration
            Log.d(TAG, "Initializing OSMDroid configuration")
            // The OSMDroid configuration is loaded from its own SharedPreferences before the
            // MapView is constructed, so the map picks up those settings.
            Configuration.getInstance().load(requireContext(), requireContext().getSharedPreferences("osmdroid", 0))
            Log.d(TAG, "OSMDroid configuration loaded")

            // Initialize location client
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(requireActivity())

            // Create container
            val rootLayout = FrameLayout(requireContext())
            // The root fills its parent. Children added later are drawn on top of earlier ones, so
            // the button and the overlay sit above the map.
            rootLayout.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )

            // Create MapView
            Log.d(TAG, "Creating MapView")
            mapView = MapView(requireContext())
            Log.d(TAG, "Setting tile source")
            mapView!!.setTileSource(TileSourceFactory.MAPNIK)
            Log.d(TAG, "Enabling multi-touch")
            mapView!!.setMultiTouchControls(true)
            Log.d(TAG, "Setting default location and zoom")
            // Starting view at zoom 12. It holds only until the first charger list or a location
            // fix moves the map.
            mapView!!.controller.setZoom(12.0)
            mapView!!.controller.setCenter(GeoPoint(47.4979, 19.0402))
            Log.d(TAG, "MapView configured successfully")

            // The map is added first, so it lies under every other child.
            rootLayout.addView(mapView)

            // Add FAB for zoom to nearest charger
            val gpsFab = FloatingActionButton(requireContext()).apply {
                setImageResource(R.drawable.ic_my_location)
                setSize(FloatingActionButton.SIZE_NORMAL)
                backgroundTintList = ContextCompat.getColorStateList(
                    requireContext(),
                    R.color.md_theme_primary
                )
                setColorFilter(android.graphics.Color.WHITE)
                elevation = 8f
            }

            val layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                // Converts dp to pixels using the screen density. At a density of 2.0, the side
                // margin is 32 px and the top offset is 160 px.
                val margin = (16 * gpsFab.resources.displayMetrics.density).toInt()
                val topOffset = (80 * gpsFab.resources.displayMetrics.density).toInt() // Offset from top
                setMargins(0, topOffset, margin, 0)
                // TOP|END places the button in the top corner on the end side. The top offset
                // keeps it that far below the top edge.
                gravity = Gravity.TOP or Gravity.END
            }
            gpsFab.layoutParams = layoutParams

            // If no fix is known yet, the tap asks for one. The zoom then happens in
            // getCurrentLocation's callback, provided chargers are loaded.
            gpsFab.setOnClickListener {
                zoomToNearestCharger()
            }

            rootLayout.addView(gpsFab)

            // Add active charging overlay at bottom
            activeChargingOverlay = LayoutInflater.from(requireContext()).inflate(
                R.layout.overlay_active_charging,
                rootLayout,
                false
            )
            // Starts hidden. Only updateActiveChargingOverlay makes it visible, with a slide-in
            // animation.
            activeChargingOverlay?.visibility = View.GONE
            // Click anywhere on the overlay to navigate
            activeChargingOverlay?.findViewById<View>(R.id.layoutActiveChargingContent)?.setOnClickListener {
                // Opens the detail dialog for the charger from the latest activeCharging value, or
                // shows a toast if there is none.
                navigateToActiveCharging()
            }
            // The button opens the charging charger's manage screen, from which the live screen opens.
            activeChargingOverlay?.findViewById<android.widget.ImageButton>(R.id.btnNavigateToCharging)?.setOnClickListener {
                // With no active session value, it falls back to navigateToActiveCharging, which
                // then shows its "no active charging" toast.
                val charging = viewModel.activeCharging.value?.charging ?: return@setOnClickListener navigateToActiveCharging()
                // The manage screen gets the charger id and name, plus a flag saying it was
                // reached from the active-charging overlay.
                findNavController().navigate(R.id.action_map_to_charger_manage, bundleOf("charger_id" to charging.chargerId,
                    "charger_name" to charging.chargerName, "from_active_charging" to true))
            }

            val overlayLayoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.BOTTOM
                // Lifts the overlay 80 dp above the bottom edge. At a density of 2.0 that is 160
                // px.
                val bottomMargin = (80 * resources.displayMetrics.density).toInt()
                setMargins(0, 0, 0, bottomMargin)
            }
            activeChargingOverlay?.layoutParams = overlayLayoutParams
            rootLayout.addView(activeChargingOverlay)

            // Load chargers
            Log.d(TAG, "Starting to load chargers")
            // Registers the charger and error observers, then checkActiveCharging registers the
            // session and live-data observers. onResume later adds the periodic refresh on top of
            // these.
            loadChargers()

            // Check for active charging
            checkActiveCharging()

            // Request location permission
            requestLocationPermission()

            Log.d(TAG, "onCreateView completed successfully")

            // Show success toast
            Toast.makeText(requireContext(), getString(R.string.map_loaded), Toast.LENGTH_SHORT).show()

            rootLayout

        } catch (e: Exception) {
            Log.e(TAG, "ERROR in onCreateView", e)
            Toast.makeText(requireContext(), "Térkép hiba: ${e.message}", Toast.LENGTH_LONG).show()

            // Return an empty view
            View(requireContext())
        }
    }

    /**
     * Requests chargers and observes them. Each delivered list replaces every charger marker and
     * leaves the user-location marker in place. Only the first usable list moves the map. Errors
     * from the view model appear as toasts.
     */
    private fun loadChargers() {
        try {
            Log.d(TAG, "loadChargers: Starting to fetch chargers from API")
            viewModel.loadChargers()

            Log.d(TAG, "loadChargers: Observing chargers LiveData")
            // Bound to viewLifecycleOwner, so the observer is removed when the view is destroyed.
            // Every 5 s refresh then arrives through this same observer.
            viewModel.chargers.observe(viewLifecycleOwner) { chargers ->
                Log.d(TAG, "loadChargers: Received ${chargers.size} chargers")
                // Read before allChargers is overwritten. If the first list is empty, the next
                // non-empty list still counts as the first load.
                val firstLoad = allChargers.isEmpty()
                allChargers = chargers

                if (mapView != null) {
                    // Clear existing charger markers; the user's location marker stays
                    mapView!!.overlays.removeAll { it is Marker && it.id != "user_location" }
                    Log.d(TAG, "loadChargers: Cleared existing overlays")
                    var markerCount = 0

                    // Add markers for each charger
                    chargers.forEach { charger ->
                        val lat = charger.latitude
                        val lng = charger.longitude
                        val name = charger.name

                        Log.d(TAG, "loadChargers: Processing charger: $name at ($lat, $lng)")

                        // A charger missing either coordinate gets no marker. It still counts in
                        // chargers.size in the summary log and in the firstOrNull pick.
                        if (lat != null && lng != null) {
                            // Determine availability and charging status
                            // Priority: 1. Use connectors data if available, 2. Fallback to connectorCount/availableCount from API
                            val totalConnectors = charger.connectors?.size
                                ?: charger.connectorCount
                                ?: 0

                            // With a connectors list, a connector is free only if its status
                            // equals Available, ignoring case. Without the list, availableCount is
                            // used.
                            val freeConnectors = charger.connectors?.count {
                                it.status.equals("Available", ignoreCase = true)
                            } ?: (charger.availableCount ?: 0)

                            // Every connector that is not free counts as occupied, including
                            // faulted ones. Clamping handles inconsistent counts: connectorCount 2
                            // with availableCount 3 gives -1, which becomes 0.
                            val occupiedConnectors = (totalConnectors - freeConnectors).coerceAtLeast(0)
                            // Only a connectors list can reveal active charging. Counts alone
                            // always give false here.
                            val hasCharging = charger.connectors?.any {
                                it.status.equals("Charging", ignoreCase = true)
                            } ?: false

                            // Case-folded charger status. A null status becomes an empty string,
                            // and that selects the connector-based fallback below.
                            val status = charger.chargerStatus?.lowercase() ?: ""
                            val statusSuggestsOffline = status.contains("offline") ||
                                status.contains("faulted") ||
                                status.contains("unavailable")
                            val statusSuggestsOnline = !statusSuggestsOffline

                            // At least one connector with a status that is non-empty and not
                            // unavailable, faulted or offline. A null connectors list gives false.
                            val hasNonOfflineConnector = charger.connectors?.any { connector ->
                                val statusValue = connector.status?.lowercase() ?: ""
                                statusValue.isNotEmpty() && statusValue !in listOf("unavailable", "faulted", "offline")
                            } ?: false

                            // A non-empty charger status decides the result on its own; for
                            // example, status Faulted means offline whatever the connectors say.
                            // With no charger status and no connectors list, the charger is
                            // treated as offline.
                            val isOnline = when {
                                status.isNotEmpty() -> statusSuggestsOnline
                                else -> hasNonOfflineConnector
                            }

                            try {
                                val marker = Marker(mapView)
                                marker.position = GeoPoint(lat, lng)
                                marker.title = charger.name ?: "Töltő"

                                // Order of precedence: offline, then charging, then occupied, then
                                // free. Example: 4 connectors with 1 Available, 2 Charging and 1
                                // Faulted give free 1, occupied 3 and the charging text.
                                val statusText = when {
                                    !isOnline -> "OFFLINE (nem kommunikál)"
                                    hasCharging -> "Töltés"
                                    occupiedConnectors > 0 -> "Foglalt"
                                    freeConnectors > 0 -> "Elérhető"
                                    else -> "Elérhető (nincs szabad fej adat)"
                                }

                                val manufacturer = charger.vendor ?: "Ismeretlen gyártó"
                                val type = charger.chargerType ?: "Ismeretlen típus"

                                // Multi-line text built from the address, power, price, vendor,
                                // type and connector counts. A missing power or price prints as 0.
                                marker.snippet = buildString {
                                    append(charger.address ?: "")
                                    append("\n")
                                    append("${charger.powerKw ?: 0} kW - ${charger.kwhPrice ?: 0} Ft/kWh")
                                    append("\nGyártó: $manufacturer | Típus: $type")
                                    append("\n📈 Töltőfej: $totalConnectors db")
                                    append("\n🟢 Szabad: $freeConnectors | 🔴 Foglalt: $occupiedConnectors")
                                    append("\nStátusz: $statusText")
                                    append("\nKoppints a kezeléshez")
                                }

                                // Bottom-centre anchor, so the bottom edge of the pin image sits
                                // on the charger's coordinates.
                                marker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM)

                                // Set custom marker icon with badge showing available/total
                                try {
                                    // Online chargers with any occupied connector get the busy
                                    // icon. When a connectors list is present, a charging
                                    // connector is never free, so charging chargers also land
                                    // here.
                                    val iconRes = when {
                                        !isOnline -> R.drawable.ic_charger_offline
                                        occupiedConnectors > 0 -> R.drawable.ic_charger_busy
                                        else -> R.drawable.ic_charger_available
                                    }

                                    // Create marker with free/total badge
                                    val markerDrawable = createMarkerWithBadge(
                                        iconRes,
                                        freeConnectors,
                                        totalConnectors
                                    )

                                    // A null badge drawable means the base resource or the drawing
                                    // failed. The plain icon from the same resource is used
                                    // instead.
                                    if (markerDrawable != null) {
                                        marker.icon = markerDrawable
                                    } else {
                                        // Fallback to plain icon
                                        marker.icon = ContextCompat.getDrawable(
                                            requireContext(),
                                            iconRes
                                        )
                                    }
                                } catch (e: Exception) {
                                    // When this fails, the marker keeps whatever icon OSMDroid
                                    // gave it by default.
                                    Log.w(TAG, "Could not set custom icon with badge, using default", e)
                                }

                                // Store charger ID in marker
                                marker.relatedObject = charger.chargerId

                                // Handle marker click to open detail dialog
                                marker.setOnMarkerClickListener { clickedMarker, _ ->
                                    // Use clickedMarker (parameter) instead of marker (from enclosing loop)
                                    val chargerIdFromMarker = (clickedMarker.relatedObject as? Int) ?: charger.chargerId
                                    Log.d(TAG, "Marker clicked: charger ID $chargerIdFromMarker")
                                    try {
                                        // Uses the id stored in relatedObject when it is an Int;
                                        // otherwise it uses the id of the charger this listener
                                        // was built for.
                                        val dialog = ChargerDetailDialogFragment.newInstance(chargerIdFromMarker)
                                        dialog.show(parentFragmentManager, "ChargerDetailDialog")
                                    } catch (e: Exception) {
                                        Log.e(TAG, "Error showing dialog", e)
                                        Toast.makeText(requireContext(), "Hiba a töltő megnyitásakor", Toast.LENGTH_SHORT).show()
                                    }
                                    // Returning true reports the click as handled, so the detail
                                    // dialog is the only response to a tap.
                                    true
                                }

                                mapView!!.overlays.add(marker)
                                markerCount++
                                Log.d(TAG, "loadChargers: Added marker for ${charger.name}, isOnline=$isOnline")
                            } catch (e: Exception) {
                                Log.e(TAG, "Error adding marker for ${charger.name}", e)
                            }
                        }
                    }

                    Log.d(TAG, "loadChargers: Added $markerCount markers out of ${chargers.size} chargers")

                    // Redraws once, after every marker has been added, rather than once per
                    // marker.
                    mapView!!.invalidate()

                    // Only the first list moves the map: the 5 s refreshes leave the user's view as it is.
                    // Zoom to nearest charger if location is available
                    if (firstLoad && currentLocation != null) {
                        // Whichever of location and chargers arrives second does the nearest zoom.
                        // If the list comes first without a fix, the map goes to the first charger
                        // here, and getCurrentLocation's callback later zooms to the nearest one.
                        zoomToNearestCharger()
                    } else if (firstLoad) {
                        // Otherwise zoom to first charger
                        val first = chargers.firstOrNull()
                        if (first != null) {
                            val firstLat = first.latitude
                            val firstLng = first.longitude
                            if (firstLat != null && firstLng != null) {
                                Log.d(TAG, "loadChargers: Zooming to first charger at ($firstLat, $firstLng)")
                                // animateTo only pans, so the current zoom level is kept.
                                mapView!!.controller.animateTo(GeoPoint(firstLat, firstLng))
                            }
                        }
                    }
                } else {
                    Log.e(TAG, "loadChargers: mapView is NULL!")
                }
            }

            // Observe errors
            viewModel.error.observe(viewLifecycleOwner) { error ->
                if (error != null) {
                    // Each non-null error value produces a toast. A null value is ignored.
                    Log.e(TAG, "loadChargers: API Error: $error")
                    Toast.makeText(
                        requireContext(),
                        getString(R.string.error_loading_chargers, error),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "ERROR in loadChargers", e)
            Toast.makeText(requireContext(), getString(R.string.error_generic, e.message ?: ""), Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Checks only the fine permission. If only coarse is granted, the request is launched again,
     * and its result callback then reads the location.
     */
    private fun requestLocationPermission() {
        if (ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION)
            != PackageManager.PERMISSION_GRANTED) {
            locationPermissionLauncher.launch(
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
            )
        } else {
            getCurrentLocation()
        }
    }

    /**
     * Reads the cached last known fix when either location permission is granted. With neither, it
     * does nothing, and currentLocation stays as it was.
     */
    private fun getCurrentLocation() {
        if (ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION)
            == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(requireContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            // The fix may be null, for example before any location has been recorded. A null
            // result overwrites currentLocation and adds no marker.
            fusedLocationClient.lastLocation.addOnSuccessListener { location: Location? ->
                currentLocation = location
                if (location != null) {
                    Log.d(TAG, "Current location: ${location.latitude}, ${location.longitude}")
                    // Add user location marker on map
                    addUserLocationMarker(location)
                    // Only auto-zoom if we have chargers loaded
                    if (allChargers.isNotEmpty()) {
                        // Moves the map on each successful fix while chargers are loaded,
                        // including the re-read from onResume.
                        zoomToNearestCharger()
                    }
                }
            }
        }
    }

    /**
     * Replaces the single user marker. Removing any previous user_location marker first ensures
     * repeated fixes never stack markers.
     */
    private fun addUserLocationMarker(location: Location) {
        if (mapView == null) return

        // Remove existing user location marker
        mapView!!.overlays.removeAll { overlay ->
            overlay is Marker && overlay.id == "user_location"
        }

        // Add new marker
        val userMarker = Marker(mapView)
        // This id is what the charger redraw in loadChargers checks so that it leaves this marker
        // in place.
        userMarker.id = "user_location"
        userMarker.position = GeoPoint(location.latitude, location.longitude)
        userMarker.title = "Az Ön helyzete"

        // Try to use custom icon, fallback to default if not found
        try {
            val drawable = ContextCompat.getDrawable(requireContext(), R.drawable.ic_my_location_pin)
            if (drawable != null) {
                userMarker.icon = drawable
            }
        } catch (e: Exception) {
            Log.e(TAG, "Failed to load user location icon", e)
        }

        // Centred on both axes, so the middle of the pin image sits on the fix.
        userMarker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_CENTER)
        mapView!!.overlays.add(userMarker)
        mapView!!.invalidate()

        Log.d(TAG, "User location marker added at ${location.latitude}, ${location.longitude}")
    }

    /**
     * Centres the map on the charger nearest the last fix and picks a zoom from the distance.
     * Without a fix, it only asks for one; without chargers, it only shows a toast.
     */
    private fun zoomToNearestCharger() {
        if (currentLocation == null) {
            Toast.makeText(requireContext(), getString(R.string.getting_location), Toast.LENGTH_SHORT).show()
            // No zoom follows directly. If the lookup returns a fix and chargers are loaded,
            // getCurrentLocation's callback performs the zoom.
            getCurrentLocation()
            return
        }

        if (allChargers.isEmpty()) {
            Toast.makeText(requireContext(), getString(R.string.no_chargers_found), Toast.LENGTH_SHORT).show()
            return
        }

        // Find nearest charger by distance
        val nearest = allChargers
            .filter { it.latitude != null && it.longitude != null }
            .minByOrNull { charger ->
                calculateDistance(
                    currentLocation!!.latitude,
                    currentLocation!!.longitude,
                    charger.latitude!!,
                    charger.longitude!!
                )
            }

        // Null only when every loaded charger is missing a coordinate.
        if (nearest == null) {
            Toast.makeText(requireContext(), getString(R.string.charger_not_found), Toast.LENGTH_SHORT).show()
            return
        }

        val distance = calculateDistance(
            currentLocation!!.latitude,
            currentLocation!!.longitude,
            nearest.latitude!!,
            nearest.longitude!!
        )

        val chargerName = nearest.name
        // Two decimal places, for the log message only.
        val distanceKm = String.format("%.2f", distance)
        Log.d(TAG, "Nearest charger: $chargerName at $distanceKm km")

        // Center map on charger location, not user location
        val chargerLocation = GeoPoint(nearest.latitude!!, nearest.longitude!!)

        // Closer chargers get a closer zoom. For example, a distance of 3.2 km gives 14.0, and 25
        // km gives 10.0.
        val zoomLevel = when {
            distance < 1.0 -> 16.0
            distance < 5.0 -> 14.0
            distance < 20.0 -> 12.0
            else -> 10.0
        }

        // The zoom is set first, then the map pans to the charger, so the pan happens at the new
        // zoom.
        mapView?.controller?.setZoom(zoomLevel)
        mapView?.controller?.animateTo(chargerLocation)

        Log.d(TAG, "Map centered on charger at (${nearest.latitude}, ${nearest.longitude}) with zoom $zoomLevel")
    }

    /**
     * Haversine great-circle distance in km, using a mean Earth radius of 6371 km. Two points 0.01
     * degrees of latitude apart give about 1.11 km.
     */
    private fun calculateDistance(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        val earthRadius = 6371.0 // km
        val dLat = Math.toRadians(lat2 - lat1)
        val dLon = Math.toRadians(lon2 - lon1)
        val a = sin(dLat / 2) * sin(dLat / 2) +
                cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) *
                sin(dLon / 2) * sin(dLon / 2)
        // Central angle in radians, from a. Multiplied by the radius, it gives the arc length.
        val c = 2 * atan2(sqrt(a), sqrt(1 - a))
        return earthRadius * c
    }

    /**
     * Create a marker icon with free/total connector count badge
     */
    private fun createMarkerWithBadge(
        baseIconRes: Int,
        freeConnectors: Int,
        totalConnectors: Int
    ): android.graphics.drawable.BitmapDrawable? {
        // Draws the base icon on a bitmap and adds a pill-shaped free/total badge at its top
        // right. Any failure returns null, which the caller treats as a cue to use the plain icon.
        return try {
            // A missing resource returns null from the function straight away, without drawing.
            val baseDrawable = ContextCompat.getDrawable(requireContext(), baseIconRes)
                ?: return null

            // The bitmap is 256 px wide and 320 px tall, and the base icon is stretched to fill
            // it.
            val size = 256
            val bitmap = android.graphics.Bitmap.createBitmap(
                size,
                (size * 1.25f).toInt(), // Slightly taller than wide
                android.graphics.Bitmap.Config.ARGB_8888
            )
            val canvas = android.graphics.Canvas(bitmap)

            // Draw base icon
            baseDrawable.setBounds(0, 0, size, (size * 1.25f).toInt())
            baseDrawable.draw(canvas)

            // Badge text: free/total (e.g., "3/6")
            val badgeText = "$freeConnectors/$totalConnectors"

            // Draw badge background (white rounded rect with shadow)
            val badgePaint = android.graphics.Paint().apply {
                color = android.graphics.Color.WHITE
                alpha = 245 // Slightly transparent
                style = android.graphics.Paint.Style.FILL
                isAntiAlias = true
                // The soft dark shadow on the fill paint makes the white badge stand out against
                // light map tiles.
                setShadowLayer(6f, 2f, 2f, android.graphics.Color.argb(128, 0, 0, 0))
            }

            // Draw badge border
            val borderPaint = android.graphics.Paint().apply {
                color = android.graphics.Color.rgb(33, 33, 33) // Dark gray
                style = android.graphics.Paint.Style.STROKE
                strokeWidth = 5f
                isAntiAlias = true
            }

            // Draw text - bold
            val textPaint = android.graphics.Paint().apply {
                color = android.graphics.Color.rgb(33, 33, 33) // Dark gray
                textSize = 52f
                isFakeBoldText = true // Bold text
                isAntiAlias = true
                textAlign = android.graphics.Paint.Align.CENTER
                setShadowLayer(2f, 1f, 1f, android.graphics.Color.argb(64, 255, 255, 255)) // Text shadow
            }

            // Measure text for badge sizing
            val textBounds = android.graphics.Rect()
            // The badge size follows the measured text, so a longer count such as 10/12 gets a
            // wider pill.
            textPaint.getTextBounds(badgeText, 0, badgeText.length, textBounds)

            val badgePadding = 20f
            // Example: if the text measures 80 x 38, the badge is 120 x 78 with radius 39. Its
            // centre is at 188,47, which spans x 128 to 248 and y 8 to 86. The text baseline is at
            // 66.
            val badgeWidth = textBounds.width() + badgePadding * 2
            val badgeHeight = textBounds.height() + badgePadding * 2
            // A radius of half the height rounds the short ends into full semicircles.
            val badgeRadius = badgeHeight / 2f

            // Badge position (top-right of marker)
            val badgeX = size - badgeWidth / 2 - 8f // 8f from right edge
            val badgeY = badgeHeight / 2 + 8f // 8f from top

            // Draw badge
            canvas.drawRoundRect(
                badgeX - badgeWidth / 2,
                badgeY - badgeHeight / 2,
                badgeX + badgeWidth / 2,
                badgeY + badgeHeight / 2,
                badgeRadius,
                badgeRadius,
                badgePaint
            )

            // Draw badge border
            canvas.drawRoundRect(
                badgeX - badgeWidth / 2,
                badgeY - badgeHeight / 2,
                badgeX + badgeWidth / 2,
                badgeY + badgeHeight / 2,
                badgeRadius,
                badgeRadius,
                borderPaint
            )

            // Draw text
            canvas.drawText(
                badgeText,
                badgeX,
                badgeY + textBounds.height() / 2f,
                textPaint
            )

            // Wrapping the bitmap with the fragment's resources ties its density scaling to the
            // current screen.
            android.graphics.drawable.BitmapDrawable(resources, bitmap)
        } catch (e: Exception) {
            Log.e(TAG, "Error creating marker with badge", e)
            // Callers get null here and fall back to the plain drawable.
            null
        }
    }

    /**
     * Check if user has an active charging session and show overlay at bottom
     */
    private fun checkActiveCharging() {
        // Requests the session once, then registers two observers. The session observer starts or
        // stops polling and the notification service; the live-data observer writes polled values
        // into the visible overlay.
        Log.d(TAG, "Checking for active charging...")
        viewModel.checkActiveCharging()

        // Runs after each refresh, including the one in onResume and the one every 5 s, so
        // visibility and the tracked transaction follow the latest answer.
        viewModel.activeCharging.observe(viewLifecycleOwner) { response: UserActiveChargingResponse? ->
            if (response?.hasActive == true && response.charging != null) {
                Log.d(TAG, "Active charging found: ${response.charging.chargerName}")

                val transactionId = response.charging.transactionId

                // CRITICAL CHECK: Ensure we have a valid transaction ID
                if (transactionId.isNullOrBlank()) {
                    // A session without a usable transaction id hides the overlay. Clearing the id
                    // ends the polling chain at its next run.
                    Log.e(TAG, "❌ ERROR: Active charging has NULL or BLANK transaction ID! Will NOT start notification service!")
                    currentActiveTransactionId = null
                    activeChargingOverlay?.let {
                        if (it.visibility == View.VISIBLE) {
                            AnimationUtils.slideOutToBottom(it)
                        }
                    }
                    return@observe // Exit the observer callback
                }

                // Start notification service if it's a new transaction
                val isNewTransaction = currentActiveTransactionId != transactionId
                // Only a changed id restarts polling and the service. If refreshes keep returning
                // the same id, only the overlay text is updated.
                if (isNewTransaction) {
                    currentActiveTransactionId = transactionId
                    // Start polling for live charging data every 3 seconds
                    startChargingDataPolling()

                    // Start notification service for background updates
                    val context = requireContext()
                    Log.d(TAG, "Starting notification service for transaction: $transactionId")
                    // Falls back to the charger id for the notification title when the name is
                    // null.
                    ChargingNotificationService.start(
                        context,
                        transactionId,
                        response.charging.chargerName ?: "Töltő #${response.charging.chargerId}"
                    )
                    Log.d(TAG, "Notification service started successfully")
                }

                // Runs for new and known transactions alike, so duration and totals refresh on
                // every session answer.
                updateActiveChargingOverlay(response)
            } else {
                Log.d(TAG, "No active charging")
                activeChargingOverlay?.let {
                    if (it.visibility == View.VISIBLE) {
                        AnimationUtils.slideOutToBottom(it)
                    }
                }

                // Stop polling and notification service
                stopChargingDataPolling()
                // When this branch runs, polling is stopped while the id may still be set, so that
                // stop can leave the service running. The explicit stop call below ends it in any
                // case.
                currentActiveTransactionId = null
                ChargingNotificationService.stop(requireContext())
                Log.d(TAG, "No active charging - notification service stopped")
            }
        }

        // Observe real-time charging data from polling
        viewModel.chargingData.observe(viewLifecycleOwner) { chargingData ->
            chargingData?.let { data ->
                Log.d(TAG, "Charging data update: power=${data.currentPowerKw}, energy=${data.totalEnergyKwh}, cost=${data.estimatedCost}")

                // Update overlay if visible
                activeChargingOverlay?.let { overlay ->
                    if (overlay.visibility == View.VISIBLE) {
                        // Update live values from polling
                        overlay.findViewById<TextView>(R.id.tvPowerValue)?.let {
                            // Live values are written without animation and only while the overlay
                            // is visible. Missing values show as 0.
                            it.text = "%.1f kW".format(data.currentPowerKw ?: 0f)
                        }
                        overlay.findViewById<TextView>(R.id.tvEnergyValue)?.let {
                            it.text = "%.2f kWh".format(data.totalEnergyKwh ?: 0f)
                        }
                        overlay.findViewById<TextView>(R.id.tvCostValue)?.let {
                            // The cost is written without digit grouping here. The parser in
                            // updateActiveChargingOverlay strips commas, so both styles read back
                            // as numbers.
                            it.text = "%d Ft".format((data.estimatedCost ?: 0f).toInt())
                        }
                        Log.d(TAG, "Overlay updated with polling data")
                    }
                }
            }
        }
    }

    /**
     * Start polling for live charging data every 3 seconds
     */
    private fun startChargingDataPolling() {
        // Removing before posting means that a call made while a chain is running, such as from
        // onResume, replaces the chain instead of adding a second one.
        stopChargingDataPolling() // Clear any existing polling
        currentActiveTransactionId?.let { transactionId ->
            Log.d(TAG, "Starting charging data polling for transaction: $transactionId")
            // Posted with no delay, so the first poll runs at once and later ones follow every 3
            // s.
            chargingDataHandler.post(chargingDataRunnable)
        }
    }

    /**
     * Stop polling for charging data
     */
    private fun stopChargingDataPolling() {
        Log.d(TAG, "Stopping charging data polling")
        // Stops future polls only. A request the view model has already started is not cancelled
        // here.
        chargingDataHandler.removeCallbacks(chargingDataRunnable)

        // Stop notification service if no active charging
        if (currentActiveTransactionId == null) {
            // With no tracked transaction, the service is stopped. With one, it keeps running, so
            // onPause leaves background notifications active during a session.
            ChargingNotificationService.stop(requireContext())
            Log.d(TAG, "Notification service stopped - no active charging")
        } else {
            Log.d(TAG, "Notification service kept running - active transaction: $currentActiveTransactionId")
        }
    }

    /**
     * Update the active charging overlay with current data
     */
    private fun updateActiveChargingOverlay(response: UserActiveChargingResponse) {
        // Shows the overlay if needed and fills in the name, duration and the power, energy and
        // cost figures. The numbers animate from the value currently shown.
        activeChargingOverlay?.let { overlay ->
            val charging = response.charging ?: return

            // Show overlay with animation if not already visible
            if (overlay.visibility != View.VISIBLE) {
                // The slide-in runs only on the hidden-to-visible transition, not on every
                // refresh.
                AnimationUtils.slideInFromBottom(overlay)
            }

            overlay.findViewById<TextView>(R.id.tvChargerName)?.let {
                it.text = charging.chargerName ?: "Töltő #${charging.chargerId}"
            }

            // Format duration
            val durationHours = charging.durationSeconds / 3600
            // Splits the seconds into hours, minutes and seconds. For example, 3725 s gives
            // 01:02:05.
            val durationMinutes = (charging.durationSeconds % 3600) / 60
            val durationSecs = charging.durationSeconds % 60
            val durationStr = String.format("%02d:%02d:%02d", durationHours, durationMinutes, durationSecs)

            // Animate number changes for smooth transitions
            overlay.findViewById<TextView>(R.id.tvPowerValue)?.let { tv ->
                val currentValue = tv.text.toString().replace(" kW", "").toFloatOrNull() ?: 0f
                // The current value is parsed back from the TextView's own text. Text that does
                // not parse counts as 0, so the first fill animates up from 0.
                if (currentValue != charging.powerKw) {
                    AnimationUtils.animateNumber(currentValue, charging.powerKw) { newValue ->
                        tv.text = "%.1f kW".format(newValue)
                    }
                } else {
                    tv.text = "%.1f kW".format(charging.powerKw)
                }
            }

            overlay.findViewById<TextView>(R.id.tvEnergyValue)?.let { tv ->
                val currentValue = tv.text.toString().replace(" kWh", "").toFloatOrNull() ?: 0f
                if (currentValue != charging.energyKwh) {
                    AnimationUtils.animateNumber(currentValue, charging.energyKwh) { newValue ->
                        tv.text = "%.2f kWh".format(newValue)
                    }
                } else {
                    tv.text = "%.2f kWh".format(charging.energyKwh)
                }
            }

            overlay.findViewById<TextView>(R.id.tvCostValue)?.let { tv ->
                val currentValue = tv.text.toString().replace(" Ft", "").replace(",", "").toFloatOrNull() ?: 0f
                // Removes the unit and any commas before parsing. For example, 1,234 Ft reads as
                // 1234.0, and that becomes the animation start.
                if (currentValue != charging.costHuf) {
                    AnimationUtils.animateNumber(currentValue, charging.costHuf) { newValue ->
                        tv.text = "%,d Ft".format(newValue.toInt())
                    }
                } else {
                    tv.text = "%,d Ft".format(charging.costHuf.toInt())
                }
            }

            overlay.findViewById<TextView>(R.id.tvDurationValue)?.let {
                it.text = durationStr
            }

            // Update stats
            val statsText = "%.1f kW · %.2f kWh · %d Ft · %s".format(charging.powerKw, charging.energyKwh, charging.costHuf.toInt(), durationStr)
            // One-line summary of power, energy, cost and duration, in the same formats as the
            // separate fields.
            overlay.findViewById<TextView>(R.id.tvChargingStats)?.let {
                it.text = statsText
            }

            Log.d(TAG, "Active charging overlay updated: $statsText")
        }
    }

    /**
     * Navigate to show charger details dialog with active charging info
     */
    private fun navigateToActiveCharging() {
        // Opens the same detail dialog as a marker tap, for the charger in the latest
        // activeCharging value. Without one, it only shows a toast.
        Log.d(TAG, "Navigating to active charging detail dialog...")
        val response = viewModel.activeCharging.value

        if (response?.charging != null) {
            val charging = response.charging
            Log.d(TAG, "Active charging data: chargerId=${charging.chargerId}, chargerName=${charging.chargerName}")

            try {
                // Show detailed charger information dialog
                val dialog = ChargerDetailDialogFragment.newInstance(charging.chargerId)
                dialog.show(parentFragmentManager, "ChargerDetailDialog")
                Log.d(TAG, "ChargerDetailDialogFragment shown successfully")
            } catch (e: Exception) {
                Log.e(TAG, "Failed to show ChargerDetailDialogFragment", e)
                Toast.makeText(requireContext(), "Hiba a töltő megnyitásakor: ${e.message}", Toast.LENGTH_SHORT).show()
            }
        } else {
            Log.w(TAG, "No active charging data available")
            Toast.makeText(requireContext(), "Nincs aktív töltés", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Resumes the map and re-reads a missing fix. It then asks for the session at once, starts the
     * 5 s refresh with its first run after one interval, and restarts polling if a transaction is
     * still tracked.
     */
    override fun onResume() {
        super.onResume()
        Log.d(TAG, "onResume - Starting auto-refresh and polling")
        mapView?.onResume()
        // The activity's own location request is open at start-up, so this fragment's is answered empty:
        // the fix is read again once the permission dialog has closed.
        if (currentLocation == null) getCurrentLocation()

        // Check active charging immediately
        viewModel.checkActiveCharging()

        // Start auto-refresh with 5 second interval
        refreshHandler.postDelayed(refreshRunnable, REFRESH_INTERVAL_MS)

        // Resume charging data polling if there's an active transaction
        if (currentActiveTransactionId != null) {
            // onPause removed the poll callback but kept the id, so polling restarts here for the
            // same transaction without restarting the service.
            startChargingDataPolling()
        }
    }

    /**
     * Stops both Handler chains before pausing the map, so no queued refresh or poll runs while
     * the fragment is paused.
     */
    override fun onPause() {
        Log.d(TAG, "onPause - Stopping auto-refresh and polling")
        // Stop auto-refresh
        refreshHandler.removeCallbacks(refreshRunnable)

        // Stop charging data polling
        stopChargingDataPolling()

        // Pauses the map after the chains are stopped and before the superclass call.
        mapView?.onPause()
        super.onPause()
    }

    /**
     * Removes both chains again, in case onPause did not run, and drops the map reference.
     * Observers end on their own with the view lifecycle.
     */
    override fun onDestroyView() {
        Log.d(TAG, "onDestroyView")
        // Clean up handlers
        refreshHandler.removeCallbacks(refreshRunnable)
        stopChargingDataPolling()
        // From here on, mapView is null; the null checks and safe calls in the map code then skip
        // their work.
        mapView = null
        super.onDestroyView()
    }
}
