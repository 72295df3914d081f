/*
 * Main screen shown after login: it applies the saved language, sends users without a login to
 * LoginActivity, and otherwise wires the bottom buttons, the charger list panel, and a navigation
 * host whose base screen is the map. It asks for location permission first and for notification
 * permission only after that answer. Chargers loaded from ChargingRepository and the last known
 * location both feed updateChargerListWithDistance, which sorts the list by great-circle distance
 * once a location is known. A QR scan result returns to the map and, if it holds a serial and a
 * connector, starts charging through the repository. The company button's visibility comes from
 * cached preferences first and is re-read after a user info refresh.
 */
package hu.quatevel.app

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.content.Context
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import dagger.hilt.android.AndroidEntryPoint
import hu.quatevel.app.data.local.PreferencesManager
import hu.quatevel.app.data.model.Charger
import hu.quatevel.app.data.repository.ChargingRepository
import hu.quatevel.app.databinding.ActivityMainBinding
import hu.quatevel.app.ui.auth.AuthViewModel
import hu.quatevel.app.ui.auth.LoginActivity
import hu.quatevel.app.ui.charger.ChargerDetailDialogFragment
import hu.quatevel.app.ui.charger.ChargerListAdapter
import hu.quatevel.app.ui.charger.ChargerWithDistance
import hu.quatevel.app.ui.company.CompanyDashboardActivity
import hu.quatevel.app.ui.qr.QRScannerActivity
import hu.quatevel.app.util.LanguageManager
import javax.inject.Inject
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Suppress("DEPRECATION")
@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {

    /**
     * Runs before onCreate. The wrapped context must reach super here so that every resource
     * lookup in this activity, including layout inflation, uses the saved language.
     */
    override fun attachBaseContext(newBase: Context) {
        // Apply saved language
        val context = LanguageManager.applyLanguage(newBase)
        super.attachBaseContext(context)
    }

    /**
     * Assigned only in onCreate after the login check passes, so code reached on the not-logged-in
     * path must not touch it.
     */
    private lateinit var binding: ActivityMainBinding
    private val authViewModel: AuthViewModel by viewModels()

    @Inject
    lateinit var preferencesManager: PreferencesManager

    @Inject
    lateinit var chargingRepository: ChargingRepository

    /**
     * Created in onCreate. getCurrentLocation runs only after permission is granted, which is
     * always after this has been assigned.
     */
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    /**
     * Null until a last known location arrives, and it stays null when the provider has none.
     * While it is null the list shows every charger at distance 0.0.
     */
    private var currentLocation: Location? = null
    private lateinit var chargerListAdapter: ChargerListAdapter
    /**
     * Kept whole so that each location or charger update can recompute distances from scratch
     * instead of reordering a list that is already sorted.
     */
    private var allChargers = listOf<Charger>()

    /**
     * Activity result launchers have to be registered while the activity is being created, before
     * it reaches STARTED, so all three are field initializers rather than being created inside
     * click handlers.
     */
    private val locationPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissions ->
        val fineLocationGranted = permissions[Manifest.permission.ACCESS_FINE_LOCATION] == true
        val coarseLocationGranted = permissions[Manifest.permission.ACCESS_COARSE_LOCATION] == true

        // Either permission is enough, because the fused client's last location works with a
        // coarse grant too.
        if (fineLocationGranted || coarseLocationGranted) {
            getCurrentLocation()
        }
        // Asked only now: Android answers a second request made while one is open with an empty result.
        requestNotificationPermission()
    }

    // NOTIFICATION PERMISSION LAUNCHER (Android 13+)
    private val notificationPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        if (isGranted) {
            Log.d("MainActivity", "Notification permission granted")
        } else {
            Log.w("MainActivity", "Notification permission denied")
        }
    }

    /**
     * The map is restored for every outcome, including a cancel. Only a RESULT_OK carrying a
     * non-blank serial and a connector above zero starts charging.
     */
    private val qrScannerLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        Log.d("MainActivity", "🔍 QR Scanner result received")
        Log.d("MainActivity", "   ResultCode: ${result.resultCode} (RESULT_OK=${RESULT_OK})")

        navigateTo(R.id.nav_map)
        Log.d("MainActivity", "📍 Navigáció vissza a térképhez")

        if (result.resultCode == RESULT_OK) {
            val serial = result.data?.getStringExtra("serial")
            // A missing extra becomes -1, so a result with a serial but no connector, for example
            // serial "X" and connector -1, fails the connector > 0 test and shows the toast.
            val connector = result.data?.getIntExtra("connector", -1) ?: -1

            Log.d("MainActivity", "   ✅ QR kód eredmény:")
            Log.d("MainActivity", "      Serial: '$serial'")
            Log.d("MainActivity", "      Connector: $connector")

            if (!serial.isNullOrBlank() && connector > 0) {
                Log.d("MainActivity", "   ✅ Érvényes QR kód, töltés indítása...")
                startChargingViaQR(serial, connector)
            } else {
                Log.e("MainActivity", "   ❌ Érvénytelen QR kód!")
                Log.e("MainActivity", "      serial.isNullOrBlank: ${serial.isNullOrBlank()}")
                Log.e("MainActivity", "      connector > 0: ${connector > 0}")
                Toast.makeText(this, "Érvénytelen QR kód", Toast.LENGTH_SHORT).show()
            }
        } else {
            Log.w("MainActivity", "   ⚠️ QR scan cancelled vagy sikertelen")
        }
    }

    /**
     * Order matters here. Without a login, LoginActivity is started and this activity finishes
     * before anything is inflated. Otherwise the layout is inflated, the navigation host is
     * checked, any screen requested by intent extras is opened, and listeners are set.
     * Permissions, the permission refresh, and charger loading come last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d("MainActivity", "onCreate started")

        // AUTH CHECK - ellenőrizzük, hogy van-e érvényes token
        if (!preferencesManager.isLoggedIn()) {
            Log.w("MainActivity", "No valid token, redirecting to login")
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
            return
        }

        try {
            binding = ActivityMainBinding.inflate(layoutInflater)
            setContentView(binding.root)
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
            Log.d("MainActivity", "Layout inflated successfully")

            // If both extras are true, the company page opens last. Because navigateTo pops back
            // to the map each time, the history screen is replaced rather than left underneath.
            setupNavigation()
            // The completed-charging notification's tap asks for the charging history.
            if (intent.getBooleanExtra("open_charging_history", false)) navigateTo(R.id.nav_history)
            // The company dashboard's action asks for the company page, where sub-users are managed.
            if (intent.getBooleanExtra("open_company", false)) navigateTo(R.id.nav_company)
            setupBottomActionBar()
            setupChargerList()

            // DETAILED USER PERMISSION DEBUGGING
            Log.d("MainActivity", "========================================")
            Log.d("MainActivity", "USER PERMISSIONS CHECK:")
            Log.d("MainActivity", "  - userId: ${preferencesManager.userId}")
            Log.d("MainActivity", "  - userName: ${preferencesManager.userName}")
            Log.d("MainActivity", "  - userEmail: ${preferencesManager.userEmail}")
            Log.d("MainActivity", "  - userType: '${preferencesManager.userType}'")
            Log.d("MainActivity", "  - isCompanyAdmin: ${preferencesManager.isCompanyAdmin()}")
            Log.d("MainActivity", "========================================")

            // COMPANY GOMB LÁTHATÓSÁGA AZ isCompanyAdmin ALAPJÁN
            val isCompanyAdmin = preferencesManager.isCompanyAdmin()
            Log.d("MainActivity", "Company FAB visibility: ${if (isCompanyAdmin) "VISIBLE" else "GONE"}")
            // This first value comes from cached preferences. refreshUserPermissions may change it
            // shortly after.
            binding.fabCompany.visibility = if (isCompanyAdmin) View.VISIBLE else View.GONE

            // The notification permission is asked after the location answer (requestLocationPermission)
            requestLocationPermission()

            // Frissítsük a user permissions-t az API-ból
            refreshUserPermissions()

            loadChargers()

            Log.d("MainActivity", "onCreate completed successfully")
        } catch (e: Exception) {
            Log.e("MainActivity", "Error in onCreate", e)
            showError("Failed to initialize app: ${e.message}")
        }
    }

    /**
     * This only checks that the host fragment exists in the layout. The controller is looked up
     * again on each navigateTo call.
     */
    private fun setupNavigation() {
        val navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment_content_main) as? NavHostFragment
        if (navHostFragment == null) {
            Log.e("MainActivity", "NavHostFragment is NULL!")
            showError("Navigation initialization failed")
            return
        }
        Log.d("MainActivity", "Navigation controller initialized")
    }

    private fun setupBottomActionBar() {
        // Profile button - navigate to profile screen
        binding.fabProfile.setOnClickListener {
            Log.d("MainActivity", "Profile clicked - navigate to profile")
            navigateTo(R.id.nav_profile)
        }

        // QR Code Scanner button
        binding.fabScanQR.setOnClickListener {
            Log.d("MainActivity", "QR Scanner clicked")
            // DIREKT A QRScannerActivity indítása permission check nélkül
            val intent = Intent(this, QRScannerActivity::class.java)
            // The result is handled by qrScannerLauncher, which returns to the map and may start
            // charging.
            qrScannerLauncher.launch(intent)
        }

        // History button - navigate to charging history
        binding.fabHistory.setOnClickListener {
            Log.d("MainActivity", "History clicked - navigate to charging history")
            navigateTo(R.id.nav_history)
        }

        // Company button - launch Company Dashboard
        binding.fabCompany.setOnClickListener {
            Log.d("MainActivity", "Company clicked - launching Company Dashboard")
            // Started as a separate activity, not as a destination in this activity's navigation
            // graph.
            val intent = Intent(this, CompanyDashboardActivity::class.java)
            startActivity(intent)
        }

        // Charger List button - toggle bottom panel
        binding.fabChargerList.setOnClickListener {
            Log.d("MainActivity", "Charger List toggled")
            toggleChargerListPanel()
        }

        // Close charger list button
        binding.closeChargerListButton.setOnClickListener {
            binding.chargerListPanel.visibility = View.GONE
        }
    }

    private fun setupChargerList() {
        // A tap closes the panel and opens the detail dialog using only the charger's ID. Failures
        // while showing the dialog become a toast.
        chargerListAdapter = ChargerListAdapter { charger ->
            Log.d("MainActivity", "Charger clicked: ${charger.name} (ID: ${charger.chargerId})")

            // Close charger list panel
            binding.chargerListPanel.visibility = View.GONE

            // Show charger detail dialog
            try {
                val dialog = ChargerDetailDialogFragment.newInstance(charger.chargerId)
                dialog.show(supportFragmentManager, "ChargerDetailDialog")
            } catch (e: Exception) {
                Log.e("MainActivity", "Error showing dialog", e)
                Toast.makeText(this, getString(R.string.error_opening_charger), Toast.LENGTH_SHORT).show()
            }
        }
        binding.chargerListRecyclerView.apply {
            layoutManager = LinearLayoutManager(this@MainActivity)
            adapter = chargerListAdapter
        }
    }

    /**
     * Opening the panel recomputes distances so they reflect the latest location and charger list.
     * Closing it does no work.
     */
    private fun toggleChargerListPanel() {
        if (binding.chargerListPanel.visibility == View.VISIBLE) {
            binding.chargerListPanel.visibility = View.GONE
        } else {
            binding.chargerListPanel.visibility = View.VISIBLE
            updateChargerListWithDistance()
        }
    }

    /**
     * Only the fine permission is checked here, but both permissions are requested. When fine is
     * already granted, the notification request follows immediately, because no location dialog is
     * open.
     */
    private fun requestLocationPermission() {
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            locationPermissionLauncher.launch(
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
            )
        } else {
            getCurrentLocation()
            requestNotificationPermission()
        }
    }

    // REQUEST NOTIFICATION PERMISSION
    private fun requestNotificationPermission() {
        // Required for Android 13+ (API 33+)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.POST_NOTIFICATIONS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
        }
    }

    /**
     * This reads the cached last location only once and does not subscribe to updates. The list is
     * refreshed when the location arrives, which can be after the chargers have loaded.
     */
    private fun getCurrentLocation() {
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            fusedLocationClient.lastLocation
                .addOnSuccessListener { location ->
                    currentLocation = location
                    Log.d("MainActivity", "Current location: ${location?.latitude}, ${location?.longitude}")
                    updateChargerListWithDistance()
                }
        }
    }

    /**
     * repeatOnLifecycle re-runs the block each time the activity returns to STARTED, so chargers
     * are fetched again after every return to the foreground. A failure is only logged and leaves
     * the previous list in place.
     */
    private fun loadChargers() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                val result = chargingRepository.getChargers()
                result.onSuccess { chargers ->
                    allChargers = chargers
                    Log.d("MainActivity", "Loaded ${chargers.size} chargers")
                    updateChargerListWithDistance()
                }
                result.onFailure { e ->
                    Log.e("MainActivity", "Failed to load chargers", e)
                }
            }
        }
    }

    /**
     * This returns without submitting anything while no chargers are loaded, so an early location
     * result does not clear the adapter. It is called from the location callback, after loading,
     * and when the panel opens.
     */
    private fun updateChargerListWithDistance() {
        if (allChargers.isEmpty()) return

        val chargersWithDistance = if (currentLocation != null) {
            allChargers.map { charger ->
                val distance = calculateDistance(
                    currentLocation!!.latitude,
                    currentLocation!!.longitude,
                    charger.latitude ?: 0.0,
                    charger.longitude ?: 0.0
                )
                ChargerWithDistance(charger, distance)
            }.sortedBy { it.distanceKm }
        } else {
            allChargers.map { ChargerWithDistance(it, 0.0) }
        }

        chargerListAdapter.submitList(chargersWithDistance)
    }

    /**
     * Haversine great-circle distance in kilometres. For example, two points one degree of
     * latitude apart on the same meridian give dLat ≈ 0.017453, a ≈ 7.6e-5, and c ≈ 0.017453, so
     * the result is about 6371 × 0.017453 ≈ 111.19 km.
     */
    private fun calculateDistance(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        val r = 6371.0 // Earth's radius in kilometers
        val dLat = Math.toRadians(lat2 - lat1)
        val dLon = Math.toRadians(lon2 - lon1)
        val a = sin(dLat / 2) * sin(dLat / 2) +
                cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) *
                sin(dLon / 2) * sin(dLon / 2)
        val c = 2 * atan2(sqrt(a), sqrt(1 - a))
        return r * c
    }

    /**
     * There are three error routes. The request can succeed but report success = false, the Result
     * can fail, or an exception can be thrown outside the Result. Each of them ends in an error
     * dialog, and only a reported success shows the toast.
     */
    private fun startChargingViaQR(serial: String, connector: Int) {
        lifecycleScope.launch {
            try {
                Log.d("MainActivity", "🔍 Starting charging via QR: serial=$serial, connector=$connector")
                val startResult = chargingRepository.startChargingViaQR(serial, connector)
                startResult.onSuccess { response ->
                    if (response.success) {
                        Log.d("MainActivity", "✅ Charging started via QR. tx=${response.transactionId}")
                        Toast.makeText(this@MainActivity, getString(R.string.charging_started), Toast.LENGTH_SHORT).show()
                    } else {
                        // The server message is preferred. The fixed text is used only when the
                        // server sent none.
                        val message = response.message ?: "Töltés indítása sikertelen"
                        Log.e("MainActivity", "❌ QR charging failed: $message")
                        showError("QR töltés hiba: $message")
                    }
                }
                startResult.onFailure { e ->
                    val message = e.message ?: "Ismeretlen hiba történt"
                    Log.e("MainActivity", "❌ QR charging exception: $message", e)
                    showError("QR töltés hiba: $message")
                }
            } catch (e: Exception) {
                Log.e("MainActivity", "❌ Start charging via QR failed with exception", e)
                showError("QR töltés hiba: ${e.message ?: "Ismeretlen hiba"}")
            }
        }
    }

    /**
     * If the host fragment is missing, nothing happens. An exception from navigate, such as one
     * for an unknown destination ID, is logged and otherwise ignored.
     */
    private fun navigateTo(destinationId: Int) {
        try {
            val navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment_content_main) as? NavHostFragment
            // The map stays the one entry under any screen: repeated taps and QR results do not stack copies.
            navHostFragment?.navController?.navigate(destinationId, null,
                NavOptions.Builder().setPopUpTo(R.id.nav_map, false).setLaunchSingleTop(true).build())
        } catch (e: Exception) {
            Log.e("MainActivity", "Navigation error", e)
        }
    }

    /**
     * Wrapped in runOnUiThread so it can be called from any thread. Each call opens its own
     * dialog, so repeated errors stack up.
     */
    private fun showError(message: String) {
        runOnUiThread {
            AlertDialog.Builder(this)
                .setTitle("Hiba")
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show()
        }
    }

    // REFRESH USER PERMISSIONS FROM API
    private fun refreshUserPermissions() {
        // The visibility is decided by whatever preferencesManager reports after the 500 ms wait.
        // If the refresh has not updated preferences by then, the earlier value from onCreate
        // remains.
        lifecycleScope.launch {
            try {
                Log.d("MainActivity", "🔄 Refreshing user permissions from API...")

                // Call API to get fresh user info
                authViewModel.refreshUserInfo()

                // Short delay before re-checking
                delay(500)

                // Re-check isCompanyAdmin after refresh
                val isCompanyAdmin = preferencesManager.isCompanyAdmin()
                Log.d("MainActivity", "✅ Permissions refreshed. isCompanyAdmin: $isCompanyAdmin")

                // Update FAB visibility
                runOnUiThread {
                    binding.fabCompany.visibility = if (isCompanyAdmin) View.VISIBLE else View.GONE
                    Log.d("MainActivity", "Company FAB updated to: ${if (isCompanyAdmin) "VISIBLE" else "GONE"}")
                }
            } catch (e: Exception) {
                Log.e("MainActivity", "Failed to refresh user permissions", e)
            }
        }
    }
}
