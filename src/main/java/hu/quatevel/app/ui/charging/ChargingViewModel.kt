/*
 * Turns the repository's separate realtime event streams into one ChargingState for the charging
 * screen. At construction, init launches six collectors in viewModelScope, and each one passes its
 * events to a handler that overwrites _chargingState. The state is last-write-wins: a fault or
 * rejection replaces an active session, and a later snapshot or start event replaces an error. The
 * UI must call connect to open the socket and subscribe. onCleared disconnects the repository when
 * the ViewModel is destroyed.
 */
package hu.quatevel.app.ui.charging

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import hu.quatevel.app.data.repository.RealtimeRepository
import hu.quatevel.app.data.websocket.ChargingSessionStartedEvent
import hu.quatevel.app.data.websocket.ChargingSessionStoppedEvent
import hu.quatevel.app.data.websocket.CommandRejectedEvent
import hu.quatevel.app.data.websocket.FaultedEvent
import hu.quatevel.app.data.websocket.MeterValueEvent
import hu.quatevel.app.data.websocket.RealtimeWebSocketClient
import hu.quatevel.app.data.websocket.SnapshotEvent
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Charging Screen ViewModel
 *
 * Manages real-time charging session state using WebSocket events.
 */
@HiltViewModel
class ChargingViewModel @Inject constructor(
    private val realtimeRepository: RealtimeRepository
) : ViewModel() {

    /**
     * Starts as Loading and stays there until a snapshot or session-start event arrives; meter
     * values received while Loading are dropped.
     */
    private val _chargingState = MutableStateFlow<ChargingState>(ChargingState.Loading)
    val chargingState: StateFlow<ChargingState> = _chargingState.asStateFlow()

    /**
     * Passed straight through from the repository, with no mapping here.
     */
    val connectionState: StateFlow<RealtimeWebSocketClient.ConnectionState> =
        realtimeRepository.connectionState

    init {
        // Runs at construction, so every collector is already listening before the UI calls
        // connect.
        observeRealtimeEvents()
    }

    /**
     * Connect WebSocket with JWT token and subscribe to events
     */
    fun connect(jwtToken: String) {
        // The socket is opened first and subscribe is requested after it, so replies to the
        // subscription reach the collectors started in init.
        realtimeRepository.connect(jwtToken)
        realtimeRepository.subscribe()
    }

    /**
     * Observe all real-time events from WebSocket
     */
    private fun observeRealtimeEvents() {
        // 1. Snapshot
        viewModelScope.launch {
            // Each stream has its own coroutine, so events on one stream are handled independently
            // of the others; all are cancelled with viewModelScope.
            realtimeRepository.snapshots.collect { snapshot ->
                handleSnapshot(snapshot)
            }
        }

        // 2. Live meter values (power, energy updates)
        viewModelScope.launch {
            realtimeRepository.meterValues.collect { meterValue ->
                handleMeterValue(meterValue)
            }
        }

        // 3. Charging started
        viewModelScope.launch {
            realtimeRepository.sessionStarted.collect { sessionStarted ->
                handleSessionStarted(sessionStarted)
            }
        }

        // 4. Charging stopped
        viewModelScope.launch {
            realtimeRepository.sessionStopped.collect { sessionStopped ->
                handleSessionStopped(sessionStopped)
            }
        }

        // 5. Faults
        viewModelScope.launch {
            realtimeRepository.faults.collect { faulted ->
                handleFault(faulted)
            }
        }

        // 6. Command rejections
        viewModelScope.launch {
            realtimeRepository.commandRejections.collect { rejected ->
                handleCommandRejection(rejected)
            }
        }
    }

    /**
     * Handle snapshot event
     */
    private fun handleSnapshot(snapshot: SnapshotEvent) {
        Log.d(TAG, "Received snapshot with ${snapshot.payload.activeSessions.size} sessions")

        // An empty list yields NoActiveSession, replacing any earlier Completed or Error state.
        if (snapshot.payload.activeSessions.isNotEmpty()) {
            // First active session
            val session = snapshot.payload.activeSessions.first()
            // Only the first active session is shown, and any others are ignored. Snapshots carry
            // no electrical readings, so voltage, current and temperature stay null until the
            // first meter value.
            _chargingState.value = ChargingState.Active(
                transactionId = session.transactionId,
                chargerName = session.chargerName ?: "Unknown",
                connectorNumber = session.connectorNumber,
                status = session.status,
                startTime = session.startedAt,
                energyKWh = session.energyKWh,
                powerKW = session.powerKW,
                estimatedCost = session.estimatedCost,
                voltageV = null,
                currentA = null,
                temperatureC = null
            )
        } else {
            _chargingState.value = ChargingState.NoActiveSession
        }
    }

    /**
     * Handle live meter value event (real-time updates)
     */
    private fun handleMeterValue(event: MeterValueEvent) {
        // Updates only an Active state; in Loading, NoActiveSession, Completed or Error the
        // reading is discarded. Energy arrives in Wh and is divided by 1000, for example 12500 Wh
        // becomes 12.5 kWh.
        val currentState = _chargingState.value
        if (currentState is ChargingState.Active) {
            _chargingState.value = currentState.copy(
                energyKWh = event.payload.Wh / 1000.0,
                powerKW = event.payload.PowerKW,
                voltageV = event.payload.VoltageV,
                currentA = event.payload.CurrentA,
                temperatureC = event.payload.TemperatureC
            )
        }
    }

    /**
     * Handle charging session started
     */
    private fun handleSessionStarted(event: ChargingSessionStartedEvent) {
        Log.i(TAG, "Charging session started: ${event.payload.transactionId}")
        // Replaces any current state with a fresh Active whose counters are zero. The charger name
        // is a placeholder until a later snapshot supplies the real one.
        _chargingState.value = ChargingState.Active(
            transactionId = event.payload.transactionId,
            chargerName = "Charging...",
            connectorNumber = event.payload.connectorId,
            status = event.payload.status,
            startTime = event.payload.startedAt,
            energyKWh = 0.0,
            powerKW = 0.0,
            estimatedCost = 0,
            voltageV = null,
            currentA = null,
            temperatureC = null
        )
    }

    /**
     * Handle charging session stopped
     */
    private fun handleSessionStopped(event: ChargingSessionStoppedEvent) {
        Log.i(TAG, "Charging session stopped: ${event.payload.transactionId}")
        // Once the state is Completed, meter values are ignored because it is no longer Active.
        _chargingState.value = ChargingState.Completed(
            transactionId = event.payload.transactionId,
            energyKWh = event.payload.energyKWh,
            cost = event.payload.cost,
            duration = event.payload.durationSec,
            summary = event.payload.summary
        )
    }

    /**
     * Handle fault event
     */
    private fun handleFault(event: FaultedEvent) {
        Log.e(TAG, "Charging fault: ${event.payload.faultCode} - ${event.payload.errorDescription}")
        // Overwrites even an Active session; only a later snapshot or start event leaves this
        // Error state.
        _chargingState.value = ChargingState.Error(
            message = event.payload.errorDescription,
            code = event.payload.faultCode
        )
    }

    /**
     * Handle command rejection
     */
    private fun handleCommandRejection(event: CommandRejectedEvent) {
        Log.w(TAG, "Command rejected: ${event.payload.reason}")
        // The fixed code keeps rejections distinguishable from the charger's own fault codes in
        // the same Error type.
        _chargingState.value = ChargingState.Error(
            message = event.payload.reason,
            code = "COMMAND_REJECTED"
        )
    }

    override fun onCleared() {
        super.onCleared()
        // Ties the socket's lifetime to this ViewModel, so leaving the screen closes the
        // connection.
        realtimeRepository.disconnect()
    }

    companion object {
        private const val TAG = "ChargingViewModel"
    }
}
