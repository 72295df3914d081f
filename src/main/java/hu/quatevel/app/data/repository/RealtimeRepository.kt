package hu.quatevel.app.data.repository

import android.util.Log
import hu.quatevel.app.data.websocket.ChargingSessionStartedEvent
import hu.quatevel.app.data.websocket.ChargingSessionStoppedEvent
import hu.quatevel.app.data.websocket.CommandRejectedEvent
import hu.quatevel.app.data.websocket.FaultedEvent
import hu.quatevel.app.data.websocket.MeterValueEvent
import hu.quatevel.app.data.websocket.RealtimeWebSocketClient
import hu.quatevel.app.data.websocket.ServerEvent
import hu.quatevel.app.data.websocket.SnapshotEvent
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterIsInstance

/**
 * Repository for real-time station monitoring via WebSocket
 *
 * Provides flows for:
 * - Connection state
 * - Meter values
 * - Session events (started/stopped)
 * - Snapshot events
 * - Faults and command rejections
 */
@Singleton
class RealtimeRepository @Inject constructor(
    private val webSocketClient: RealtimeWebSocketClient
) {

    // Connection state
    val connectionState: StateFlow<RealtimeWebSocketClient.ConnectionState> = webSocketClient.connectionState

    // All events as shared flow
    val events: SharedFlow<ServerEvent> = webSocketClient.events

    // Typed event flows
    val meterValues: Flow<MeterValueEvent> = events.filterIsInstance<MeterValueEvent>()
    /**
     * Each typed flow lazily filters the shared events flow, and every collector opens its own
     * subscription. An event missed before collection starts reaches a later collector only if the
     * shared flow replays it.
     */
    val sessionStarted: Flow<ChargingSessionStartedEvent> = events.filterIsInstance<ChargingSessionStartedEvent>()
    val sessionStopped: Flow<ChargingSessionStoppedEvent> = events.filterIsInstance<ChargingSessionStoppedEvent>()
    val snapshots: Flow<SnapshotEvent> = events.filterIsInstance<SnapshotEvent>()
    val faults: Flow<FaultedEvent> = events.filterIsInstance<FaultedEvent>()
    /**
     * filterIsInstance matches by type, so an event subclassing one of these types also appears in
     * that flow.
     */
    val commandRejections: Flow<CommandRejectedEvent> = events.filterIsInstance<CommandRejectedEvent>()

    companion object {
        private const val TAG = "RealtimeRepository"
    }

    /**
     * Connect to real-time WebSocket
     */
    fun connect(jwtToken: String) {
        // Only the attempt is logged; the token never reaches the log message.
        Log.d(TAG, "Connecting to realtime API")
        webSocketClient.connect(jwtToken)
    }

    /**
     * Subscribe via the WebSocket client
     */
    fun subscribe() {
        webSocketClient.subscribe()
    }

    /**
     * Disconnect from WebSocket
     */
    fun disconnect() {
        Log.d(TAG, "Disconnecting from realtime API")
        webSocketClient.disconnect()
    }

    /**
     * Request a resync via the WebSocket client
     */
    fun resync() {
        // This repository keeps no state of its own, so connection and subscription state live
        // only in the client.
        webSocketClient.resync()
    }
}
