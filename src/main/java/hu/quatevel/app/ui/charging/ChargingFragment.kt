/*
 * Shows the live state of the user's charging session and the status of the realtime connection.
 * onViewCreated wires two buttons that both navigate up and starts two collectors on the view
 * lifecycle. It then asks ChargingViewModel to connect with the saved auth token, unless it is
 * already connected or connecting. render maps each ChargingState subtype to visibility and text,
 * and showConnection tints a status icon. Both write through binding, which exists only while the
 * view does.
 */
package hu.quatevel.app.ui.charging

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import dagger.hilt.android.AndroidEntryPoint
import hu.quatevel.app.R
import hu.quatevel.app.data.local.PreferencesManager
import hu.quatevel.app.data.websocket.RealtimeWebSocketClient.ConnectionState
import hu.quatevel.app.databinding.FragmentChargingBinding
import hu.quatevel.app.util.AnimationUtils
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Live charging screen (nav_charging): follows the user's session over the realtime socket.
 */
@AndroidEntryPoint
class ChargingFragment : Hilt_ChargingFragment() {

    /**
     * Filled by the base class in onAttach, so it is ready by onViewCreated.
     */
    @Inject
    lateinit var preferencesManager: PreferencesManager

    private var _binding: FragmentChargingBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView.
     */
    private val binding get() = _binding!!
    private val viewModel: ChargingViewModel by viewModels()

    companion object {
        private const val TAG = "ChargingFragment"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentChargingBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.btnBack.setOnClickListener { AnimationUtils.bounceClick(it) { findNavController().navigateUp() } }
        // The socket has no stop command and ChargingState carries no charger/connector id, so the
        // stop is done on the charger screen this one was opened from (nav_charger_manage).
        binding.btnStopCharging.setOnClickListener { AnimationUtils.bounceClick(it) { findNavController().navigateUp() } }

        observe()

        // Csatlakozás a tárolt tokennel; a ViewModel túléli a nézet újraépítését, ezért csak egyszer
        val state = viewModel.connectionState.value
        // DISCONNECTED and ERROR fall through, so coming back to this screen after a dropped
        // connection connects again.
        if (state == ConnectionState.CONNECTED || state == ConnectionState.CONNECTING) return
        val token = preferencesManager.authToken
        // A null or blank token stops here with a toast, and connect is never called.
        if (token.isNullOrBlank()) {
            Log.w(TAG, "No token, not connecting")
            Toast.makeText(requireContext(), "Jelentkezz be újra", Toast.LENGTH_LONG).show()
            return
        }
        Log.d(TAG, "Connecting to realtime")
        viewModel.connect(token)
    }

    private fun observe() {
        // Both collectors run in the view lifecycle scope, which is cancelled at onDestroyView. So
        // render never touches a nulled binding, and each new view starts fresh collectors.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.chargingState.collect { render(it) }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.connectionState.collect { showConnection(it) }
        }
    }

    private fun render(state: ChargingState) {
        Log.d(TAG, "State: ${state.javaClass.simpleName}")
        // Visibility is set from the state type before any text. An Error state hides the progress
        // bar, both layouts and the stop button.
        binding.progressBar.isVisible = state is ChargingState.Loading
        binding.layoutNoCharging.isVisible = state is ChargingState.NoActiveSession
        binding.layoutActiveCharging.isVisible = state is ChargingState.Active || state is ChargingState.Completed
        binding.btnStopCharging.isVisible = state is ChargingState.Active
        // The state carries no unit price.
        binding.tvPricePerKwh.isVisible = false

        when (state) {
            is ChargingState.Loading -> binding.tvStatus.text = "Betöltés..."
            is ChargingState.NoActiveSession -> binding.tvStatus.text = getString(R.string.no_active_charging)
            is ChargingState.Active -> binding.apply {
                tvStatus.text = getString(R.string.charging_in_progress)
                tvChargerName.text = state.chargerName
                tvConnector.text = getString(R.string.connector_number, state.connectorNumber)
                tvTransactionId.text = "Tranzakció: ${state.transactionId}"
                // format uses the default locale, so 7.4 reads "7.40 kW", or "7,40 kW" where the
                // locale uses a decimal comma.
                tvCurrentPower.text = "%.2f kW".format(state.powerKW)
                tvTotalEnergy.text = "%.3f kWh".format(state.energyKWh)
                tvCurrentAmpere.text = state.currentA?.let { "%.1f A".format(it) } ?: "-"
                tvVoltage.text = state.voltageV?.let { "$it V" } ?: "-"
                tvTemperature.text = state.temperatureC?.let { "$it °C" } ?: "-"
                // The duration is recomputed only when a new state is emitted; nothing updates it
                // between emissions.
                tvDuration.text = formatDuration(elapsedSeconds(state.startTime))
                tvEstimatedCost.text = "${state.estimatedCost} Ft"
                // Voltage comes only with meter values: then the figures are measured, not estimated.
                tvRealDataIndicator.isVisible = state.voltageV != null
                // Cleared so that a summary from an earlier Completed state does not stay on
                // screen.
                tvSummary.text = ""
            }
            is ChargingState.Completed -> binding.apply {
                // The charger name and connector are not set in this branch and keep whatever the
                // last Active state wrote.
                tvStatus.text = "Töltés befejezve"
                tvTransactionId.text = "Tranzakció: ${state.transactionId}"
                tvCurrentPower.text = "0.00 kW"
                tvTotalEnergy.text = "%.3f kWh".format(state.energyKWh)
                tvDuration.text = formatDuration(state.duration.toLong())
                tvEstimatedCost.text = "${state.cost} Ft"
                tvRealDataIndicator.isVisible = false
                tvSummary.text = state.summary?.let { "✅ ${it.energy} • ${it.cost} • ${it.duration}" }
                    ?: "✅ Töltés befejezve"
            }
            is ChargingState.Error -> {
                binding.tvStatus.text = "Hiba: ${state.message} (${state.code})"
                // A toast is shown for each Error the collector receives.
                Toast.makeText(requireContext(), state.message, Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun showConnection(state: ConnectionState) {
        val (color, text) = when (state) {
            // These literals exceed the Int range, so Kotlin types them as Long. toInt keeps the
            // same 32 bits as the ARGB int that setColorFilter takes.
            ConnectionState.CONNECTED -> 0xFF00C853.toInt() to "Kapcsolódva"
            ConnectionState.CONNECTING -> 0xFFFFA000.toInt() to "Kapcsolódás..."
            ConnectionState.DISCONNECTED -> 0xFF888888.toInt() to "Nincs kapcsolat"
            ConnectionState.ERROR -> 0xFFFF0000.toInt() to "Kapcsolati hiba"
        }
        binding.ivConnectionStatus.setColorFilter(color)
        // The text is not displayed; it only becomes the icon's content description for
        // accessibility services.
        binding.ivConnectionStatus.contentDescription = text
    }

    /**
     * startTime is UTC ISO-8601 ("2025-01-01T10:00:00Z"); an unreadable one counts as 0 s.
     */
    private fun elapsedSeconds(startTime: String): Long {
        // The pattern stops at seconds, and parse reads from the start and ignores trailing text
        // such as "Z" or fractional seconds. Because the zone is set to UTC, "10:00:00" is read as
        // ten o'clock UTC.
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
        val start = runCatching { format.parse(startTime)?.time }.getOrNull() ?: return 0
        // For example, a start at 10:00:00 and a clock at 10:01:30 give 90. A start in the future
        // is clamped to 0.
        return ((System.currentTimeMillis() - start) / 1000).coerceAtLeast(0)
    }

    private fun formatDuration(totalSeconds: Long): String =
        String.format("%02d:%02d:%02d", totalSeconds / 3600, (totalSeconds % 3600) / 60, totalSeconds % 60)

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment outlives its view, so the binding is dropped to release the old view tree.
        _binding = null
    }
}
