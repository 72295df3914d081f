package hu.quatevel.app.ui.charger

import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import hu.quatevel.app.data.model.ChargingDataResponse
import hu.quatevel.app.data.repository.ChargingRepository

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Holds the session state for one charger screen. The current* fields and _activeConnectorId are
 * always cleared together on every path that drops a session.
 */
class ChargerViewModel : ViewModel() {

    private val chargingRepository = ChargingRepository()

    private val _chargingData = MutableLiveData<ChargingDataResponse?>()
    val chargingData: LiveData<ChargingDataResponse?> = _chargingData

    private val _activeConnectorId = MutableLiveData<Int?>()
    val activeConnectorId: LiveData<Int?> = _activeConnectorId

    // Waiting state
    private val _waitingForChargingData = MutableLiveData(false)
    val waitingForChargingData: LiveData<Boolean> = _waitingForChargingData

    /**
     * At most one polling loop runs at a time. It is cancelled before being replaced or stopped.
     */
    private var pollingJob: kotlinx.coroutines.Job? = null

    // Store current transaction info
    private var currentTransactionId: String? = null
    private var currentConnectorId: Int? = null
    private var currentChargerId: Int? = null

    /**
     * Check for the user's active charging and resume polling if it is on this charger;
     * ghost sessions and sessions on other chargers clear the state
     */
    fun checkAndResumeActiveCharging(chargerId: Int) {
        // Runs in viewModelScope, so it is cancelled when the view model is cleared. Only one of
        // onSuccess and onFailure below runs for a given result.
        viewModelScope.launch {
            Log.d("ChargerViewModel", "checkAndResumeActiveCharging: ========================================")
            Log.d("ChargerViewModel", "checkAndResumeActiveCharging: Checking for active charging on charger $chargerId")

            val result = chargingRepository.getUserActiveCharging()

            result.onSuccess { response ->
                Log.d("ChargerViewModel", "checkAndResumeActiveCharging: API response - hasActive=${response.hasActive}")

                // A response with hasActive true but no charging object is handled the same as
                // having no session.
                if (response.hasActive && response.charging != null) {
                    val activeCharging = response.charging

                    Log.d("ChargerViewModel", "checkAndResumeActiveCharging: Active charging details:")
                    Log.d("ChargerViewModel", "checkAndResumeActiveCharging:   - Transaction ID: ${activeCharging.transactionId}")
                    Log.d("ChargerViewModel", "checkAndResumeActiveCharging:   - Charger ID: ${activeCharging.chargerId} (requested: $chargerId)")
                    Log.d("ChargerViewModel", "checkAndResumeActiveCharging:   - Connector ID: ${activeCharging.connectorId}")
                    Log.d("ChargerViewModel", "checkAndResumeActiveCharging:   - Power: ${activeCharging.powerKw} kW")
                    Log.d("ChargerViewModel", "checkAndResumeActiveCharging:   - Energy: ${activeCharging.energyKwh} kWh")
                    Log.d("ChargerViewModel", "checkAndResumeActiveCharging:   - Duration: ${activeCharging.durationSeconds} seconds")

                    // A session on another charger clears this screen's state instead of showing
                    // that session.
                    if (activeCharging.chargerId == chargerId) {
                        // Check if this is a real session or GHOST
                        val hasPower = activeCharging.powerKw > 0.01f
                        // Thresholds are power above 0.01 kW, energy above 0.001 kWh and duration
                        // above 120 s.
                        val hasEnergy = activeCharging.energyKwh > 0.001f
                        val isOldLong = activeCharging.durationSeconds > 120 // 2 minutes

                        // All three conditions must hold. Power 0, energy 0 and 300 s counts as a
                        // ghost and is cleared. Power 0, energy 0 and 90 s is resumed.
                        val isGhostSession = !hasPower && !hasEnergy && isOldLong

                        if (isGhostSession) {
                            Log.w("ChargerViewModel", "checkAndResumeActiveCharging: \u274c GHOST session detected - clearing")
                            Log.w("ChargerViewModel", "checkAndResumeActiveCharging:   Reason: No power (${activeCharging.powerKw}), no energy (${activeCharging.energyKwh}), very old (${activeCharging.durationSeconds}s)")

                            // Clear ghost session
                            currentTransactionId = null
                            currentConnectorId = null
                            currentChargerId = null
                            _activeConnectorId.postValue(null)
                            _chargingData.value = null
                        } else {
                            Log.d("ChargerViewModel", "checkAndResumeActiveCharging: \u2705 VALID active charging detected - resuming!")
                            Log.d("ChargerViewModel", "checkAndResumeActiveCharging:   Has power: $hasPower (${activeCharging.powerKw} kW)")
                            Log.d("ChargerViewModel", "checkAndResumeActiveCharging:   Has energy: $hasEnergy (${activeCharging.energyKwh} kWh)")
                            Log.d("ChargerViewModel", "checkAndResumeActiveCharging:   Duration: ${activeCharging.durationSeconds}s")

                            // Set current transaction info
                            currentTransactionId = activeCharging.transactionId
                            currentConnectorId = activeCharging.connectorId
                            currentChargerId = activeCharging.chargerId

                            // Set activeConnectorId to display button state
                            Log.d("ChargerViewModel", "checkAndResumeActiveCharging: Setting activeConnectorId to ${activeCharging.connectorId}")
                            // postValue is applied later on the main thread, unlike the direct
                            // value assignments elsewhere.
                            _activeConnectorId.postValue(activeCharging.connectorId)

                            // Start polling for this transaction
                            Log.d("ChargerViewModel", "checkAndResumeActiveCharging: Starting polling for transaction ${activeCharging.transactionId}")
                            // Repeated checks do not stack loops, because startChargingDataPolling
                            // cancels the previous job first.
                            startChargingDataPolling(activeCharging.transactionId)
                        }
                    } else {
                        Log.d("ChargerViewModel", "checkAndResumeActiveCharging: Active charging is on DIFFERENT charger (${activeCharging.chargerId}), clearing state")
                        currentTransactionId = null
                        currentConnectorId = null
                        currentChargerId = null
                        _activeConnectorId.postValue(null)
                        _chargingData.value = null
                    }
                } else {
                    Log.d("ChargerViewModel", "checkAndResumeActiveCharging: No active charging found, clearing state")
                    currentTransactionId = null
                    currentConnectorId = null
                    currentChargerId = null
                    _activeConnectorId.postValue(null)
                    _chargingData.value = null
                }

                // Because of postValue, this read may still show the previous connector id.
                Log.d("ChargerViewModel", "checkAndResumeActiveCharging: Final state - activeConnectorId=${_activeConnectorId.value}")
                Log.d("ChargerViewModel", "checkAndResumeActiveCharging: ========================================")
            }

            // On failure, fields, LiveData and any running polling job are left as they were.
            result.onFailure { error ->
                Log.e("ChargerViewModel", "checkAndResumeActiveCharging: \u274c API FAILED - ${error.message}", error)
                Log.d("ChargerViewModel", "checkAndResumeActiveCharging: Keeping existing state due to API failure")
                Log.d("ChargerViewModel", "checkAndResumeActiveCharging: Current activeConnectorId=${_activeConnectorId.value}")
                Log.d("ChargerViewModel", "checkAndResumeActiveCharging: ========================================")
            }
        }
    }

    /**
     * Start charging data polling
     */
    private fun startChargingDataPolling(transactionId: String) {
        // Cancel any existing polling job first
        pollingJob?.cancel()

        Log.d("ChargerViewModel", "startChargingDataPolling: Polling indítása tranzakcióhoz: $transactionId")

        currentTransactionId = transactionId
        pollingJob = viewModelScope.launch {
            pollChargingData(transactionId)
        }
    }

    /**
     * Stop polling and reset the charging state
     */
    fun stopChargingDataPolling() {
        Log.d("ChargerViewModel", "stopChargingDataPolling: Polling leállítása")

        // Cancel current polling job
        pollingJob?.cancel()
        // Clearing the reference makes later stop calls a no-op for the job.
        pollingJob = null

        // Reset states
        _activeConnectorId.value = null
        _chargingData.value = null
        currentTransactionId = null
        currentConnectorId = null
        currentChargerId = null
    }

    /**
     * Polling for charging data every 5 seconds
     */
    private suspend fun CoroutineScope.pollChargingData(transactionId: String) {
        // The loop ends when the job is cancelled by a stop, by a new start, or by the view model
        // being cleared.
        while (isActive) {
            try {
                Log.d("ChargerViewModel", "Polling charging data for transaction: $transactionId")

                chargingRepository.getChargingData(transactionId).onSuccess { data ->
                    val power = data.currentPowerKw
                    val energy = data.totalEnergyKwh
                    val status = data.status

                    Log.d("ChargerViewModel", "Charging data received: power=${power}, energy=${energy}, status=${status}")

                    // viewModelScope runs on the main dispatcher, so the value setter can be used
                    // here.
                    _chargingData.value = data

                    // Wait state clears after first data received
                    if (_waitingForChargingData.value == true) {
                        _waitingForChargingData.value = false
                        Log.d("ChargerViewModel", "First charging data received, clearing waiting state")
                    }

                    // Check if charging is finished
                    val isFinished = data.status?.lowercase() in listOf("completed", "finished", "finishing")
                    // The status match ignores case. A null status matches nothing, so polling
                    // continues.
                    if (isFinished) {
                        Log.d("ChargerViewModel", "Charging finished, stopping polling")
                        // This cancels the job running this loop, so it ends at the next
                        // suspension point. It also clears the reading just stored above, along
                        // with the connector id.
                        stopChargingDataPolling()
                    }
                }.onFailure { error ->
                    Log.e("ChargerViewModel", "Failed to get charging data: ${error.message}")
                }

                // Wait 5 seconds before next poll
                delay(5000L)

            } catch (e: Exception) {
                // kotlinx.coroutines' CancellationException aliases this JVM class, so coroutine
                // cancellation matches this check.
                if (e is CancellationException) {
                    Log.d("ChargerViewModel", "Polling cancelled (normal shutdown)")
                } else {
                    Log.e("ChargerViewModel", "Error in polling loop: ${e.message}", e)
                }
                // A failed iteration waits the same 5 s before retrying, so repeated errors do not
                // spin the loop.
                delay(5000L)
            }
        }
    }
}
