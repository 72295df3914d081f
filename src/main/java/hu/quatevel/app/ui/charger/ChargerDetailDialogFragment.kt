/*
 * Shows one charger in a dialog and lets the user start or stop charging on its connectors or open
 * a navigation app to it. The charger id goes in through the fragment arguments to the view model,
 * and results come back through LiveData observers. Those observers fill the header, the connector
 * list and the live charging card, and they start or stop the charging notification service.
 * Observers, adapter and binding all belong to the current view, so they are set up in
 * onViewCreated and released in onDestroyView. The navigation handlers try installed apps by
 * package, fall back to web or other apps, and catch their own exceptions.
 */
package hu.quatevel.app.ui.charger

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import dagger.hilt.android.AndroidEntryPoint
import hu.quatevel.app.data.model.Charger
import hu.quatevel.app.data.model.ChargingDataResponse
import hu.quatevel.app.databinding.DialogChargerDetailBinding
import hu.quatevel.app.service.ChargingNotificationService
import hu.quatevel.app.utils.ChargingCompletionNotifier
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.temporal.ChronoUnit

/**
 * Hilt generates the Hilt_ base class, which makes the fragment injectable so that viewModels()
 * can get its ChargerViewModel from the Hilt graph.
 */
@AndroidEntryPoint
class ChargerDetailDialogFragment : Hilt_ChargerDetailDialogFragment() {

    /**
     * Scoped to this fragment, so the view model and its LiveData survive view recreation, but not
     * the dismissal of the dialog.
     */
    private val viewModel: ChargerViewModel by viewModels()
    /**
     * Non-null only between onCreateView and onDestroyView. The binding getter throws with !! if
     * it is read outside that window, for example from a delayed callback.
     */
    private var _binding: DialogChargerDetailBinding? = null
    private val binding get() = _binding!!

    /**
     * Set by setupRecyclerView, which onViewCreated calls before observeViewModel, so observers
     * can use it.
     */
    private lateinit var connectorAdapter: ConnectorAdapter

    companion object {
        private const val TAG = "ChargerDetailDialog"
        private const val ARG_CHARGER_ID = "charger_id"

        /**
         * The id is stored in the arguments bundle rather than a constructor parameter, because
         * the framework restores fragment arguments when it recreates the fragment.
         */
        fun newInstance(chargerId: Int): ChargerDetailDialogFragment {
            val fragment = ChargerDetailDialogFragment()
            val args = Bundle()
            args.putInt(ARG_CHARGER_ID, chargerId)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the dialog's window, not the container, becomes the parent
        // of the view.
        _binding = DialogChargerDetailBinding.inflate(inflater, container, false)
        // A transparent window background lets the layout's own background and shape show instead
        // of the default dialog frame.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // requestFeature has to run before the dialog's content is added, which DialogFragment
        // does after onCreateView returns.
        dialog?.window?.requestFeature(android.view.Window.FEATURE_NO_TITLE)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The order matters: the adapter must exist before observers call it, and loading starts
        // before observing, since LiveData still delivers the latest value to observers added
        // later.
        setupRecyclerView()
        setupClickListeners()
        loadChargerData()
        observeViewModel()
    }

    private fun setupRecyclerView() {
        // The adapter only reports which connector was tapped. The view model does the start and
        // stop and reports back through chargingStarted and chargingStopped.
        connectorAdapter = ConnectorAdapter(
            onStartCharging = { connectorId ->
                Log.d(TAG, "Starting charging on connector: $connectorId")
                viewModel.startCharging(connectorId)
            },
            onStopCharging = { connectorId ->
                Log.d(TAG, "Stopping charging on connector: $connectorId")
                viewModel.stopCharging(connectorId)
            }
        )

        binding.rvConnectors.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = connectorAdapter
        }
    }

    private fun setupClickListeners() {
        binding.btnClose.setOnClickListener {
            dismiss()
        }

        // The toast fires when the details, the latitude or the longitude is null. Any missing
        // link makes the let chain return null, which sends control to the run block.
        binding.btnNavigate.setOnClickListener {
            viewModel.chargerDetails.value?.let { charger ->
                charger.latitude?.let { lat ->
                    charger.longitude?.let { lon ->
                        openNavigationOptions(lat, lon, charger.name ?: "Töltő")
                    }
                }
            } ?: run {
                Toast.makeText(requireContext(), "Nincs elérhető koordináta", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun loadChargerData() {
        // The early return covers only a missing arguments bundle. If the bundle exists but has no
        // id key, getInt returns 0 and id 0 is loaded.
        val chargerId = arguments?.getInt(ARG_CHARGER_ID) ?: return
        Log.d(TAG, "Loading charger details for ID: $chargerId")
        viewModel.loadChargerDetails(chargerId)
    }

    private fun observeViewModel() {
        // A local, so each view gets its own copy, captured by the chargingStopped and
        // waitingForChargingData observers. Starting at false means a first emission of false does
        // not count as data arriving.
        var wasWaiting = false

        viewModel.chargerDetails.observe(viewLifecycleOwner) { charger ->
            Log.d(TAG, "Charger details received: ${charger?.name}")
            if (charger != null) {
                displayChargerInfo(charger)
            }
        }

        viewModel.isLoading.observe(viewLifecycleOwner) { isLoading ->
            binding.progressBar.visibility = if (isLoading) View.VISIBLE else View.GONE
        }

        // Every non-null error shows a toast. A null value is ignored, so setting the error back
        // to null shows nothing.
        viewModel.error.observe(viewLifecycleOwner) { error ->
            error?.let {
                Log.e(TAG, "Error: $it")
                Toast.makeText(requireContext(), it, Toast.LENGTH_SHORT).show()
            }
        }

        // The notification service is started only if chargingData already holds a transaction id
        // when this fires. Otherwise only the toast appears.
        viewModel.chargingStarted.observe(viewLifecycleOwner) { started ->
            if (started == true) {
                Toast.makeText(requireContext(), "Töltés elindítva!", Toast.LENGTH_SHORT).show()

                // Start persistent charging notifications
                val chargerName = viewModel.chargerDetails.value?.name ?: "Töltő"
                // transactionId is passed as is, while the completion path turns it into an Int.
                viewModel.chargingData.value?.transactionId?.let { transactionId ->
                    ChargingNotificationService.start(
                        context = requireContext(),
                        transactionId = transactionId,
                        chargerName = chargerName
                    )
                }
            }
        }

        // Stopping runs in this order: stop the ongoing notification, show the summary from the
        // data that is still cached, reload the connectors, then clear the waiting state in the
        // view model.
        viewModel.chargingStopped.observe(viewLifecycleOwner) { stopped ->
            if (stopped == true) {
                Toast.makeText(requireContext(), "Töltés leállítva!", Toast.LENGTH_SHORT).show()

                // Stop persistent charging notifications
                ChargingNotificationService.stop(requireContext())

                // Show completion notification before clearing data
                viewModel.chargingData.value?.let { data ->
                    val chargerName = viewModel.chargerDetails.value?.name ?: "Töltő"
                    // A missing or non-numeric id becomes 0, for example "abc".toIntOrNull() is
                    // null, so 0 is used.
                    val transactionId = data.transactionId?.toIntOrNull() ?: 0
                    val energy = data.totalEnergyKwh?.toDouble() ?: 0.0
                    // toInt truncates, so an estimated cost of 1234.9 becomes 1234.
                    val cost = data.estimatedCost?.toInt() ?: 0
                    // Integer division drops the remainder: 179 seconds gives 2 minutes, and a
                    // missing duration gives 0.
                    val duration = ((data.durationSeconds ?: 0) / 60)

                    ChargingCompletionNotifier.showCompletionNotification(
                        context = requireContext(),
                        transactionId = transactionId,
                        chargerName = chargerName,
                        totalEnergyKwh = energy,
                        totalCost = cost,
                        durationMinutes = duration
                    )
                }

                // Reload charger details to get fresh connector statuses
                loadChargerData()
                // wasWaiting is also reset here so that the waiting observer's edge tracking
                // starts fresh after a stop.
                viewModel.clearWaitingState()
                wasWaiting = false
            }
        }

        // Reloads only on a true-to-false change, that is, when waiting ends. Repeated false
        // values or a change from false to true do not reload, and every value is still forwarded
        // to the adapter.
        viewModel.waitingForChargingData.observe(viewLifecycleOwner) { isWaiting ->
            if (wasWaiting && !isWaiting) {
                // Charging data has arrived, reload charger details to get updated connector statuses
                Log.d(TAG, "Charging data arrived, reloading charger details to update connector states")
                loadChargerData()
            }

            if (::connectorAdapter.isInitialized) {
                connectorAdapter.setWaitingForData(isWaiting)
            }

            wasWaiting = isWaiting
        }

        // A null value, for example after a stop clears the data, hides the card. It is not left
        // showing stale numbers.
        viewModel.chargingData.observe(viewLifecycleOwner) { data ->
            if (data != null) {
                Log.d(TAG, "Charging data received, displaying active charging card")
                displayActiveChargingData(data)
            } else {
                Log.d(TAG, "No charging data, hiding active charging card")
                hideActiveChargingData()
            }
        }

        // Unlike the waiting observer, this one calls the adapter without an isInitialized check.
        // It depends on setupRecyclerView having run first.
        viewModel.activeConnectorId.observe(viewLifecycleOwner) { connectorId ->
            Log.d(TAG, "activeConnectorId changed: $connectorId")
            connectorAdapter.setActiveConnectorId(connectorId)
        }
    }

    private fun displayChargerInfo(charger: Charger) {
        binding.apply {
            tvChargerName.text = charger.name ?: "Töltő"
            tvAddress.text = charger.address ?: ""
            // Missing power or price prints as 0, for example "0 kW", not a blank.
            tvPower.text = "${charger.powerKw ?: 0} kW"
            tvPrice.text = "${charger.kwhPrice ?: 0} Ft/kWh"
            tvType.text = charger.vendor ?: charger.chargerType ?: "N/A"

            // The header total takes the larger of the listed connectors and the declared count.
            // For example, 2 listed and a connectorCount of 4 gives 4.
            val allConnectors = charger.connectors ?: emptyList()
            val totalConnectors = allConnectors.size
            val connectorCount = charger.connectorCount ?: 0
            val displayTotal = maxOf(totalConnectors, connectorCount)

            // Matching is by lowercase substring. "Available" counts, but "Unavailable" also
            // contains "available", so the extra exclusions are needed to keep it out.
            val available = allConnectors.count {
                val status = it.status?.lowercase() ?: ""
                status.contains("available") &&
                        !status.contains("offline") &&
                        !status.contains("unavailable") &&
                        !status.contains("faulted")
            }

            // A connector counts as charging if its status contains any of these five words,
            // whatever its case.
            val charging = allConnectors.count {
                val status = it.status?.lowercase() ?: ""
                status.contains("charging") ||
                        status.contains("preparing") ||
                        status.contains("suspended") ||
                        status.contains("finishing") ||
                        status.contains("occupied")
            }

            val occupied = charging + (displayTotal - available - charging).coerceAtLeast(0)

            // Online/offline logic
            val hasActiveCharging = allConnectors.any {
                val status = it.status?.lowercase() ?: ""
                status.contains("charging") ||
                status.contains("preparing") ||
                status.contains("occupied") ||
                status.contains("finishing") ||
                status.contains("suspended")
            }

            // hasActiveCharging uses the same five substrings as the charging count, so it is true
            // exactly when charging > 0. An active session marks the charger online even when its
            // heartbeat is old.
            val isOnline = when {
                hasActiveCharging -> true
                // With no heartbeat the reported status decides. "offline" does not contain
                // "online", so only an online status gives true.
                charger.lastHeartbeat.isNullOrEmpty() -> {
                    charger.chargerStatus?.lowercase()?.contains("online") ?: false
                }
                else -> {
                    try {
                        // The heartbeat is parsed without a zone and compared with the current UTC
                        // wall time, so it is read as a UTC time.
                        val heartbeatTime = LocalDateTime.parse(charger.lastHeartbeat)
                        val now = LocalDateTime.now(ZoneId.of("UTC"))
                        val minutesAgo = ChronoUnit.MINUTES.between(heartbeatTime, now)
                        // MINUTES.between truncates: 90 seconds ago gives 1, which is online, and
                        // 150 seconds ago gives 2, which is offline. A heartbeat in the future
                        // gives a negative value, which counts as online.
                        minutesAgo < 2
                    } catch (e: Exception) {
                        Log.w(TAG, "Failed to parse heartbeat time: ${charger.lastHeartbeat}", e)
                        charger.chargerStatus?.lowercase()?.contains("online") ?: false
                    }
                }
            }

            Log.d(TAG, "displayChargerInfo: Online status determination:")
            Log.d(TAG, "  hasActiveCharging=$hasActiveCharging")
            Log.d(TAG, "  chargerStatus=${charger.chargerStatus}")
            Log.d(TAG, "  lastHeartbeat=${charger.lastHeartbeat}")
            Log.d(TAG, "  -> isOnline=$isOnline")

            // Charging takes priority over free connectors. With 1 charging and 2 available the
            // header shows the busy text with a count of 1.
            val statusText = if (isOnline) {
                when {
                    charging > 0 -> "FOGLALT ($charging töltő tölt)"
                    available > 0 -> "ELÉRHETŐ ($available szabad fej)"
                    else -> "ELÉRHETŐ"
                }
            } else {
                "OFFLINE (Utolsó jel: ${charger.lastHeartbeat ?: "ismeretlen"})"
            }

            // Offline and online-with-nothing-free-or-charging use the same color. Only the two
            // online-with-activity cases get their own color.
            val statusColor = when {
                !isOnline -> Color.parseColor("#9E9E9E")
                charging > 0 -> Color.parseColor("#F57C00")
                available > 0 -> Color.parseColor("#2E7D32")
                else -> Color.parseColor("#9E9E9E")
            }

            tvChargerStatus.text = statusText
            tvChargerStatus.setTextColor(statusColor)

            Log.d(TAG, "displayChargerInfo: isOnline=$isOnline, total=$displayTotal, available=$available, charging=$charging")

            Log.d(TAG, "Displaying ${allConnectors.size} connectors, isOnline=$isOnline")

            // Offline if the charger is not online
            val chargerIsOffline = !isOnline

            // The adapter gets the full connector list plus the charger-level offline flag, so it
            // can show connectors as offline even when their own status says otherwise.
            connectorAdapter.submitList(allConnectors, chargerIsOffline)
        }
    }

    private fun displayActiveChargingData(data: ChargingDataResponse) {
        Log.d(TAG, "Displaying active charging data: power=${data.currentPowerKw}, energy=${data.totalEnergyKwh}")
        binding.apply {
            cardActiveCharging.visibility = View.VISIBLE

            tvRealDataIndicator.visibility = if (data.hasRealData == true) View.VISIBLE else View.GONE
            // format uses the default locale, so the decimal separator can be a comma. A null
            // value shows "-".
            tvCurrentPower.text = data.currentPowerKw?.let { "%.2f kW".format(it) } ?: "-"
            tvTotalEnergy.text = data.totalEnergyKwh?.let { "%.3f kWh".format(it) } ?: "-"
            tvCurrentAmpere.text = data.currentAmpere?.let { "%.1f A".format(it) } ?: "-"
            tvVoltage.text = data.voltage?.let { "$it V" } ?: "-"

            // Example: 3725 seconds gives 1 hour, 2 minutes and 5 seconds, which prints as
            // "01:02:05".
            tvDuration.text = data.durationSeconds?.let { totalSeconds ->
                val hours = totalSeconds / 3600
                val minutes = (totalSeconds % 3600) / 60
                val seconds = totalSeconds % 60
                String.format("%02d:%02d:%02d", hours, minutes, seconds)
            } ?: "00:00:00"

            tvPricePerKwh.text = data.pricePerKwh?.let { "%.0f Ft/kWh".format(it) } ?: "-"
            tvEstimatedCost.text = data.estimatedCost?.let { "%.0f Ft".format(it) } ?: "-"
        }
    }

    private fun hideActiveChargingData() {
        Log.d(TAG, "Hiding active charging data")
        binding.cardActiveCharging.visibility = View.GONE
    }

    private fun openNavigationOptions(lat: Double, lon: Double, chargerName: String) {
        // The index positions must match the when branches below. Reordering this array without
        // changing them opens the wrong app.
        val options = arrayOf("Google Maps", "Waze", "Tesla App", "Rendszer alapértelmezett")

        AlertDialog.Builder(requireContext())
            .setTitle("Navigáció: $chargerName")
            .setItems(options) { _, which ->
                when (which) {
                    0 -> openGoogleMaps(lat, lon, chargerName)
                    1 -> openWaze(lat, lon, chargerName)
                    2 -> openTeslaApp(lat, lon, chargerName)
                    3 -> openDefaultNavigation(lat, lon, chargerName)
                }
            }
            .setNegativeButton("Mégse", null)
            .show()
    }

    private fun openGoogleMaps(lat: Double, lon: Double, locationName: String) {
        try {
            // The navigation URI is bound to the package so that only that app can handle it.
            // Other apps could handle the same scheme otherwise.
            val gmmIntentUri = Uri.parse("google.navigation:q=$lat,$lon&mode=d")
            val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
            mapIntent.setPackage("com.google.android.apps.maps")

            val packageManager = requireContext().packageManager
            // A null result means no activity in that package takes the intent, and on newer
            // Android versions it also depends on which packages the app may see. Then the browser
            // URL is opened instead.
            if (mapIntent.resolveActivity(packageManager) != null) {
                startActivity(mapIntent)
                Log.d(TAG, "Opened Google Maps app for navigation")
            } else {
                Log.d(TAG, "Google Maps app not available, using web version")
                val webIntent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://www.google.com/maps/dir/?api=1&destination=$lat,$lon&destination_place_id=&travelmode=driving")
                )
                startActivity(webIntent)
            }
        } catch (e: Exception) {
            // Also catches the case where no app can open the web URL, which gives the user a
            // toast and not a crash.
            Log.e(TAG, "Error opening Google Maps", e)
            Toast.makeText(requireContext(), "Hiba a térkép megnyitásakor", Toast.LENGTH_SHORT).show()
        }
    }

    private fun openWaze(lat: Double, lon: Double, locationName: String) {
        try {
            Log.d(TAG, "Attempting to open Waze...")
            val packageManager = requireContext().packageManager
            var isWazeInstalled = false

            try {
                // getPackageInfo throws NameNotFoundException for a missing package, and that
                // exception is the only way this check detects "not installed".
                packageManager.getPackageInfo("com.waze", 0)
                isWazeInstalled = true
                Log.d(TAG, "✓ Waze is installed")
            } catch (e: Exception) {
                Log.d(TAG, "✗ Waze is NOT installed")
            }

            // The dialog offers the maps fallback or the store listing. The return stops the
            // deep-link attempt below from running.
            if (!isWazeInstalled) {
                AlertDialog.Builder(requireContext())
                    .setTitle("Waze nincs telepítve")
                    .setMessage("A Waze alkalmazás nincs telepítve. Mit szeretnél tenni?")
                    .setPositiveButton("Google Maps használata") { _, _ ->
                        openGoogleMaps(lat, lon, locationName)
                    }
                    .setNegativeButton("Waze telepítése") { _, _ ->
                        try {
                            // The market scheme needs a store app. When no app handles it,
                            // startActivity throws and the https listing is opened instead.
                            val playStoreIntent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.waze"))
                            startActivity(playStoreIntent)
                        } catch (e: Exception) {
                            val webIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.waze"))
                            startActivity(webIntent)
                        }
                    }
                    .setNeutralButton("Mégse", null)
                    .show()
                return
            }

            val uri = Uri.parse("waze://?ll=$lat,$lon&navigate=yes")
            val wazeIntent = Intent(Intent.ACTION_VIEW, uri)
            wazeIntent.setPackage("com.waze")

            // Tries the package-bound intent first. If that does not resolve, the same URI is sent
            // without a package, and if nothing handles it, the outer catch shows the error toast.
            if (wazeIntent.resolveActivity(packageManager) != null) {
                startActivity(wazeIntent)
                Log.d(TAG, "✓ Waze opened successfully")
                Toast.makeText(requireContext(), "Waze megnyitva", Toast.LENGTH_SHORT).show()
            } else {
                Log.d(TAG, "Trying Waze without package restriction...")
                val genericUri = Uri.parse("waze://?ll=$lat,$lon&navigate=yes")
                val genericIntent = Intent(Intent.ACTION_VIEW, genericUri)
                startActivity(genericIntent)
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error opening Waze", e)
            Toast.makeText(requireContext(), "Hiba Waze megnyitásakor: ${e.message}", Toast.LENGTH_LONG).show()
        }
    }

    private fun openTeslaApp(lat: Double, lon: Double, locationName: String) {
        try {
            val packageManager = requireContext().packageManager

            // Probed in list order, and the first installed package wins. Its versionName is only
            // logged.
            val teslaPackages = listOf(
                "com.teslamotors.tesla",
                "com.tesla.android",
                "com.teslamotors.android",
                "com.tesla.app",
                "com.teslamotors.teslaapp"
            )

            var teslaPackage: String? = null
            var packageVersion: String? = null

            for (pkg in teslaPackages) {
                try {
                    val packageInfo = packageManager.getPackageInfo(pkg, 0)
                    teslaPackage = pkg
                    packageVersion = packageInfo.versionName
                    Log.d(TAG, "✓ Tesla App found: $pkg (version: $packageVersion)")
                    break
                } catch (e: Exception) {
                    Log.d(TAG, "  Package not found: $pkg")
                    continue
                }
            }

            if (teslaPackage == null) {
                Log.w(TAG, "✗ Tesla App NOT found in any known package names")

                // Shown only for diagnosis: any installed package whose name contains the
                // substring is reported in a toast. In both branches the maps fallback opens
                // afterwards.
                val allInstalledPackages = packageManager.getInstalledApplications(0)
                    .filter { it.packageName.contains("tesla", ignoreCase = true) }
                    .map { it.packageName }

                if (allInstalledPackages.isNotEmpty()) {
                    Log.w(TAG, "Found packages with 'tesla' in name: ${allInstalledPackages.joinToString()}")
                    Toast.makeText(
                        requireContext(),
                        "Tesla App talált csomag: ${allInstalledPackages.first()}\nKérlek jelezd a fejlesztőnek!",
                        Toast.LENGTH_LONG
                    ).show()
                } else {
                    Toast.makeText(
                        requireContext(),
                        "Tesla App nincs telepítve. Google Maps megnyitása...",
                        Toast.LENGTH_LONG
                    ).show()
                }

                openGoogleMaps(lat, lon, locationName)
                return
            }

            Log.d(TAG, "Using Tesla package: $teslaPackage (v$packageVersion)")

            // Candidates are tried in order, and the first one that resolves and launches ends the
            // loop.
            val deepLinkFormats = listOf(
                TeslaDeepLink("https://", "www.tesla.com/_ak/chargeapp.example?title=${Uri.encode(locationName)}&text=$lat,$lon&locale=hu-HU"),
                TeslaDeepLink("https://", "www.tesla.com/share?lat=$lat&lon=$lon&title=${Uri.encode(locationName)}"),
                TeslaDeepLink("tesla://", "nav?lat=$lat&lon=$lon&name=${Uri.encode(locationName)}"),
                TeslaDeepLink("tesla://", "action=navigate&lat=$lat&lon=$lon&label=${Uri.encode(locationName)}"),
                TeslaDeepLink("tesla://", "navigate?destination=$lat,$lon"),
                TeslaDeepLink("tesla://", "location?lat=$lat&lon=$lon"),
                TeslaDeepLink("tesla://", "navigate?lat=$lat&lon=$lon")
            )

            var success = false
            var lastException: Exception? = null

            for ((index, deepLink) in deepLinkFormats.withIndex()) {
                try {
                    val uriString = deepLink.scheme + deepLink.path
                    Log.d(TAG, "[$index] Trying Tesla deep link: $uriString")

                    val uri = Uri.parse(uriString)
                    val intent = Intent(Intent.ACTION_VIEW, uri)

                    // Only custom-scheme links are bound to the found package. The https links are
                    // not, so any app that takes the URL, such as a browser, resolves them, and
                    // later candidates are then never tried.
                    if (deepLink.scheme.startsWith("tesla://")) {
                        intent.setPackage(teslaPackage)
                    }

                    // resolveActivity checks that some handler exists before startActivity is
                    // called. Exceptions thrown during the attempt are kept in lastException and
                    // the loop moves on.
                    val resolveInfo = packageManager.resolveActivity(intent, 0)
                    if (resolveInfo != null) {
                        Log.d(TAG, "[$index] ✓ Intent can be resolved, launching...")
                        startActivity(intent)
                        success = true
                        Log.d(TAG, "[$index] ✓✓ Tesla App launched successfully with: $uriString")
                        Toast.makeText(requireContext(), "Tesla App megnyitva - Navigáció indítható", Toast.LENGTH_SHORT).show()
                        break
                    } else {
                        Log.d(TAG, "[$index] ✗ Intent cannot be resolved")
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "[$index] ✗✗ Failed with error: ${e.message}", e)
                    lastException = e
                    continue
                }
            }

            // The last attempt has no resolve check and no package binding. success becomes true
            // only if startActivity does not throw.
            if (!success) {
                try {
                    Log.d(TAG, "[FINAL] Trying unrestricted Tesla intent...")
                    val uri = Uri.parse("tesla://action=navigate&lat=$lat&lon=$lon")
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    startActivity(intent)
                    success = true
                    Log.d(TAG, "[FINAL] ✓ Unrestricted intent successful")
                } catch (e: Exception) {
                    Log.e(TAG, "[FINAL] ✗ Unrestricted intent also failed", e)
                }
            }

            if (!success) {
                // lastException comes only from the loop. If every candidate just failed to
                // resolve without throwing, the default text is used.
                val errorMsg = lastException?.message ?: "Ismeretlen hiba"
                Log.e(TAG, "⚠ All Tesla navigation attempts failed. Last error: $errorMsg")

                Toast.makeText(
                    requireContext(),
                    "Tesla App nem tudja kezelni a navigációt.\nGoogle Maps megnyitása...",
                    Toast.LENGTH_LONG
                ).show()

                // The maps fallback is posted 1500 ms later on the main thread, so it runs after
                // the toast appears and not within this call.
                Handler(Looper.getMainLooper()).postDelayed({
                    openGoogleMaps(lat, lon, locationName)
                }, 1500)
            }

        } catch (e: Exception) {
            // Any exception not handled above still ends in the maps fallback, after a shorter
            // toast.
            Log.e(TAG, "⚠⚠ Critical error in openTeslaApp", e)
            Toast.makeText(requireContext(), "Hiba történt. Google Maps megnyitása...", Toast.LENGTH_SHORT).show()
            openGoogleMaps(lat, lon, locationName)
        }
    }

    private fun openDefaultNavigation(lat: Double, lon: Double, locationName: String) {
        try {
            Log.d(TAG, "Opening default navigation chooser...")
            // The coordinates appear both as the geo point and as the query, and the encoded name
            // in parentheses serves as the label.
            val uri = Uri.parse("geo:$lat,$lon?q=$lat,$lon(${Uri.encode(locationName)})")
            val intent = Intent(Intent.ACTION_VIEW, uri)

            val chooser = Intent.createChooser(intent, "Navigáció indítása ezzel:")
            val packageManager = requireContext().packageManager
            // The raw intent is checked, not the chooser. A chooser intent resolves to the system
            // chooser even when no app can handle the geo URI.
            if (intent.resolveActivity(packageManager) != null) {
                startActivity(chooser)
                Log.d(TAG, "✓ Navigation chooser opened")
            } else {
                Toast.makeText(requireContext(), "Nincs telepített navigációs alkalmazás", Toast.LENGTH_SHORT).show()
                Log.w(TAG, "✗ No navigation apps found")
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error opening default navigation", e)
            Toast.makeText(requireContext(), "Hiba a navigáció megnyitásakor: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The dialog outlives its view, so the binding is released here and later reads of binding
        // fail fast.
        _binding = null
    }

    override fun onStart() {
        super.onStart()
        // Runs in onStart because the dialog window has been shown by then. Full width overrides
        // the default dialog width, and the height follows the content.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * scheme and path are concatenated to form the URI. The scheme also decides whether the intent
     * is bound to the found package.
     */
    private data class TeslaDeepLink(val scheme: String, val path: String)
}
