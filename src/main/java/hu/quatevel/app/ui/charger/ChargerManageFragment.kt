/*
 * Shows one charger's details and lets the user start or stop a charging session on it through
 * ChargerManageViewModel. onCreate reads the charger id from the arguments. onViewCreated wires
 * the buttons, subscribes to the view model's LiveData and requests a load, and onResume requests
 * it again. The charger and active-session observers both call updateButtonStates, which combines
 * the two values to enable and label the start button. Start and stop results show toasts, start
 * or stop the charging notifications and navigate to the charging overview, then are cleared so
 * they are handled only once.
 */
package hu.quatevel.app.ui.charger

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController

import dagger.hilt.android.AndroidEntryPoint

import hu.quatevel.app.R
import hu.quatevel.app.data.model.Charger
import hu.quatevel.app.data.model.StartChargingResponse
import hu.quatevel.app.data.model.StopChargingResponse
import hu.quatevel.app.data.model.UserActiveChargingResponse
import hu.quatevel.app.databinding.FragmentChargerManageBinding
import hu.quatevel.app.service.ChargingNotificationService
import hu.quatevel.app.util.AnimationUtils
import hu.quatevel.app.utils.ChargingCompletionNotifier

/**
 * Hilt injects the view model; the binding exists only between onCreateView and onDestroyView.
 */
@AndroidEntryPoint
class ChargerManageFragment : Hilt_ChargerManageFragment() {
    /**
     * Holds the binding only while the view exists; onDestroyView sets it back to null.
     */
    private var _binding: FragmentChargerManageBinding? = null
    /**
     * Throws if used outside the view's lifetime. The observers are bound to viewLifecycleOwner,
     * so they stop before the binding is cleared.
     */
    private val binding get() = _binding!!
    /**
     * Scoped to this fragment, so loaded data and pending results outlive view recreation.
     */
    private val viewModel: ChargerManageViewModel by viewModels()

    /**
     * -1 marks a missing id. Any value of 0 or less blocks loading in onViewCreated and in
     * onResume.
     */
    private var chargerId: Int = -1

    companion object {
        const val ARG_CHARGER_ID = "charger_id"
        const val ARG_CHARGER_NAME = "charger_name"
        const val ARG_FROM_ACTIVE_CHARGING = "from_active_charging"

        /**
         * The name is stored only when it is given, so reading it back yields null otherwise. For
         * example, newInstance(7) stores only the id and fromActiveCharging=false.
         */
        fun newInstance(
            chargerId: Int,
            chargerName: String? = null,
            fromActiveCharging: Boolean = false,
        ): ChargerManageFragment {
            return ChargerManageFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_CHARGER_ID, chargerId)
                    if (chargerName != null) putString(ARG_CHARGER_NAME, chargerName)
                    putBoolean(ARG_FROM_ACTIVE_CHARGING, fromActiveCharging)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A chargerId-t a Bundle-bol olvassuk ki, ez alapjan toltodnek be az adatok
        Log.d("ChargerManageFragment", "onCreate: Reading arguments...")
        // A missing key falls back to -1, which is then treated as invalid.
        chargerId = requireArguments().getInt(ARG_CHARGER_ID, -1)
        // chargerName opcionalis
        val chName = requireArguments().getString(ARG_CHARGER_NAME)
        // The name and this flag are only logged here; nothing else in this class reads them.
        val fromActive = requireArguments().getBoolean(ARG_FROM_ACTIVE_CHARGING, false)
        Log.d("ChargerManageFragment", "onCreate: Received arguments:")
        Log.d("ChargerManageFragment", "  - charger_id = $chargerId")
        Log.d("ChargerManageFragment", "  - charger_name = $chName")
        Log.d("ChargerManageFragment", "  - from_active_charging = $fromActive")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentChargerManageBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Gombok bekotese
        binding.btnBack.setOnClickListener { AnimationUtils.bounceClick(it) { findNavController().navigateUp() } }
        // Opens the charging overview without starting anything.
        binding.btnOpenActiveCharging.setOnClickListener { AnimationUtils.bounceClick(it) { findNavController().navigate(R.id.nav_charging) } }

        // The spinner items are connector ids set by the charger observer, so the selection is
        // cast back to Int.
        binding.btnStartCharging.setOnClickListener {
            // Kivalasztott csatlakozo azonositoja (Int?)
            val selectedId = binding.spinnerConnectors.selectedItem as? Int

            // This happens when the charger has no connectors, or before data arrives and the
            // spinner is empty.
            if (selectedId == null) {
                Toast.makeText(requireContext(), "Válassz csatlakozót", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // The start request runs inside the bounce animation's callback.
            AnimationUtils.bounceClick(it) { viewModel.startCharging(selectedId) }
        }
        binding.btnStopCharging.setOnClickListener {
            // Stop targets the connector of the user's current session, not the spinner selection.
            val active = viewModel.activeCharging.value?.charging
            if (active == null) {
                Toast.makeText(requireContext(), "Nincs aktív töltés", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            AnimationUtils.bounceClick(it) { viewModel.stopCharging(active.connectorId) }
        }

        // Observers are registered before the id check, so the loading and error state still reach
        // the UI when the id is invalid.
        observe()
        if (chargerId <= 0) {
            Toast.makeText(requireContext(), "Hibás töltő azonosító", Toast.LENGTH_LONG).show()
            return
        }
        // Also runs onResume right after this, so the first display requests the charger twice.
        viewModel.load(chargerId)
    }

    private fun observe() {
        viewModel.isLoading.observe(viewLifecycleOwner) { loading ->
            binding.progressBar.visibility = if (loading) View.VISIBLE else View.GONE
        }
        // Clearing after the toast stops the same message from showing again when LiveData
        // redelivers its last value to a new view.
        viewModel.error.observe(viewLifecycleOwner) { err ->
            if (err != null) {
                Toast.makeText(requireContext(), err, Toast.LENGTH_LONG).show()
                viewModel.clearError()
            }
        }
        viewModel.charger.observe(viewLifecycleOwner) { charger: Charger? ->
            if (charger == null) return@observe
            binding.tvChargerName.text = charger.name ?: "Töltő"
            binding.tvChargerAddress.text = charger.address ?: ""
            // "%.0f" rounds to a whole number in the default locale. For example, 89.6 becomes "90
            // Ft/kWh" and a null price shows "-".
            binding.tvChargerPrice.text = charger.kwhPrice?.let { "${String.format("%.0f", it)} Ft/kWh" } ?: "-"
            binding.tvChargerPower.text = charger.powerKw?.let { "${String.format("%.0f", it)} kW" } ?: "-"

            // Töltő státusz megjelenítése
            val chargerStatus = (charger.chargerStatus ?: "unknown").lowercase()
            // Only "online" counts as available for the label and colour. "available" or
            // "occupied" show grey "Ismeretlen", even though updateButtonStates treats them as
            // available.
            val isEffectivelyAvailable = when (chargerStatus) {
                "online" -> true
                else -> false
            }
            val statusText = when {
                chargerStatus == "online" -> "🟢 Elérhető"
                chargerStatus == "offline" -> "🔴 Nem elérhető (Offline)"
                else -> "⚪ Ismeretlen"
            }
            binding.tvChargerStatus.text = "Státusz: $statusText"
            // Colours are ARGB ints: full alpha green, red or grey.
            binding.tvChargerStatus.setTextColor(
                if (isEffectivelyAvailable) 0xFF00FF00.toInt() // zöld
                else if (chargerStatus == "offline") 0xFFFF0000.toInt() // piros
                else 0xFF888888.toInt() // szürke
            )

            // Replacing the adapter on every charger update resets the spinner to its first
            // connector.
            val connectorIds = (charger.connectors ?: emptyList()).map { it.connectorId }
            binding.spinnerConnectors.adapter = android.widget.ArrayAdapter(
                requireContext(),
                android.R.layout.simple_spinner_dropdown_item,
                connectorIds
            )
            // Recomputed here because the charger may arrive after the active session.
            updateButtonStates()
        }
        viewModel.activeCharging.observe(viewLifecycleOwner) { state: UserActiveChargingResponse? ->
            val active = state?.charging
            // Requires both the flag and the payload, so hasActive=true with a null charging still
            // hides the card.
            val hasActive = state?.hasActive == true && active != null
            binding.cardActiveCharging.isVisible = hasActive
            if (hasActive) {
                binding.tvActiveInfo.text = "Aktív: ${active?.chargerName ?: ""} / #${active?.connectorNumber} (Tranzakció: ${active?.transactionId})"
                // A session on another charger leaves the stop button disabled with an explanatory
                // label.
                val isOnThisCharger = active?.chargerId == chargerId
                binding.btnStopCharging.isEnabled = isOnThisCharger
                binding.btnStopCharging.text = if (isOnThisCharger) "Töltés leállítása" else "Másik töltőn aktív"
            }
            // Recomputed here because the session may arrive after the charger.
            updateButtonStates()
        }
        viewModel.startResult.observe(viewLifecycleOwner) { result: StartChargingResponse? ->
            if (result == null) return@observe
            if (result.success) {
                Toast.makeText(requireContext(), "Töltés indítva", Toast.LENGTH_SHORT).show()
                // Notification inditasa
                val chargerName = viewModel.charger.value?.name ?: "Töltő"
                val transactionId = result.transactionId?.toString() ?: ""
                // A missing transaction id becomes an empty string and skips the ongoing
                // notification, but navigation still happens.
                if (transactionId.isNotEmpty()) {
                    ChargingNotificationService.start(requireContext(), transactionId, chargerName)
                }
                // Navigate to Charging overview automatically on successful start
                findNavController().navigate(R.id.nav_charging)
            } else {
                Toast.makeText(requireContext(), result.message ?: "Nem sikerült indítani", Toast.LENGTH_LONG).show()
            }
            // Clearing the result stops it from starting the notification or navigating again when
            // the user comes back to this fragment.
            viewModel.clearResults()
        }
        viewModel.stopResult.observe(viewLifecycleOwner) { result: StopChargingResponse? ->
            if (result == null) return@observe
            if (result.success) {
                Toast.makeText(requireContext(), "Töltés leállítva", Toast.LENGTH_SHORT).show()
                // Notification leallitasa
                ChargingNotificationService.stop(requireContext())
                // Completion notification kuldese
                val chargerName = viewModel.charger.value?.name ?: "Töltő"
                // Takes the first of the two id fields that is present, or 0 when both are absent.
                val transactionId = result.transactionId ?: result.transaction_id ?: 0
                val energy = (result.energyConsumed ?: result.totalEnergyKwh ?: 0f).toDouble()
                // The cost is truncated, not rounded: 123.9 becomes 123.
                val cost = (result.cost ?: result.totalCost ?: 0f).toInt()
                val duration = result.durationMinutes ?: 0
                // A missing balance is passed on as null, not 0.
                val finalBalance = result.newBalance?.toInt()

                ChargingCompletionNotifier.showCompletionNotification(
                    context = requireContext(),
                    transactionId = transactionId,
                    chargerName = chargerName,
                    totalEnergyKwh = energy,
                    totalCost = cost,
                    durationMinutes = duration,
                    newBalance = finalBalance
                )

                // Navigate to Charging overview automatically on successful stop
                findNavController().navigate(R.id.nav_charging)
            } else {
                Toast.makeText(requireContext(), result.message ?: "Nem sikerült leállítani", Toast.LENGTH_LONG).show()
            }
            // Cleared on failure as well, so the error toast also appears only once.
            viewModel.clearResults()
        }
    }
    /**
     * Returns early until the charger is loaded. Called from both observers, so whichever value
     * arrives last sets the final state.
     */
    private fun updateButtonStates() {
        val charger: Charger = viewModel.charger.value ?: return
        val active: UserActiveChargingResponse? = viewModel.activeCharging.value
        // True only when the user's session belongs to this fragment's charger id.
        val hasActiveOnThisCharger = active?.hasActive == true && active.charging?.chargerId == chargerId

        // Töltő státusz ellenőrzése
        val chargerStatus = (charger.chargerStatus ?: "unknown").lowercase()
        // A broader set than the status label uses: "available" and "occupied" also enable
        // starting here.
        val isChargerAvailable = when (chargerStatus) {
            "online", "available", "occupied" -> true // Töltő online/elérhető
            else -> false
        }

        Log.d("ChargerManage", "updateButtonStates DEBUG:")
        Log.d("ChargerManage", "  chargerStatus=$chargerStatus, isOnline=$isChargerAvailable")
        Log.d("ChargerManage", "  hasActiveOnThisCharger=$hasActiveOnThisCharger")

        // Van-e szabad charging connector?
        val connectors = charger.connectors ?: emptyList()
        Log.d("ChargerManage", "  connectors=${connectors.size}")

        // A connector counts as free when its status is "available" or "preparing" and it is not
        // the user's active connector. For example, with connector 1 "available", connector 2
        // "charging" and the session on 2, only connector 1 is free.
        val availableConnectors = connectors.filter { connector ->
            val status = (connector.status ?: "unknown").lowercase()
            val isActiveConnector = hasActiveOnThisCharger && active?.charging?.connectorId == connector.connectorId
            Log.d("ChargerManage", "  Connector ${connector.connectorId}: status=$status, active=$isActiveConnector")
            val isAvailable = !isActiveConnector && status in listOf("available", "preparing")
            Log.d("ChargerManage", "    -> isAvailable=$isAvailable")
            isAvailable
        }

        Log.d("ChargerManage", "  availableConnectors count=${availableConnectors.size}")

        val hasAvailableConnectors = availableConnectors.isNotEmpty()
        // A free connector is not enough: an active session on this charger also blocks starting.
        // With connector 1 free and the session on 2, canStart is false.
        val canStart = when {
            !isChargerAvailable -> false // Tolto nem elerheto
            hasAvailableConnectors && !hasActiveOnThisCharger -> true // Van szabad connector
            else -> false // Nincs szabad connector vagy mar toltenek
        }

        binding.btnStartCharging.isEnabled = canStart
        // The labels are checked in this order, so an unavailable charger shows "Nem elérhető
        // (Offline)" even while a session runs on it.
        binding.btnStartCharging.text = when {
            !isChargerAvailable -> "Nem elérhető (Offline)"
            hasActiveOnThisCharger -> "Töltés folyamatban"
            hasAvailableConnectors -> "Töltés indítása"
            else -> "Nincs szabad csatlakozó"
        }

        Log.d("ChargerManage", "updateButtonStates RESULT: enabled=$canStart, text='${binding.btnStartCharging.text}'")
    }

    /**
     * Reloads so that status changes made elsewhere, such as on the charging overview, show when
     * the user returns.
     */
    override fun onResume() {
        super.onResume()
        // Töltő adatok frissítése
        if (chargerId > 0) {
            Log.d("ChargerManage", "onResume: Refreshing data for charger $chargerId")
            viewModel.load(chargerId)
        }
    }

    /**
     * The fragment can outlive its view on the back stack, so the binding is dropped to release
     * the destroyed views.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
