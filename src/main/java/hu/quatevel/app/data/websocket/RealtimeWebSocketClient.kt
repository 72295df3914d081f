/*
 * Holds at most one OkHttp WebSocket at a time, in webSocket. Every listener callback that changes
 * state first checks that its socket is still that one, so a replaced or disconnected socket
 * cannot change state. connectionState moves to CONNECTING on connect(), to CONNECTED on open, and
 * to DISCONNECTED or ERROR on close or failure. Incoming text is decoded by its "event" name into
 * a ServerEvent, recorded in lastSeq and pushed to events. The socket field and the pending queue
 * are touched only under this object's monitor.
 */
package hu.quatevel.app.data.websocket

import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonObject
import hu.quatevel.app.BuildConfig
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

/**
 * WebSocket client of the realtime API. The URL is the REST base URL with http(s) turned into
 * ws(s) and the path "realtime"; the JWT goes in the Authorization header. Commands sent before the
 * socket opens are queued and sent in order once it is open.
 */
class RealtimeWebSocketClient(
    private val okHttpClient: OkHttpClient,
    private val gson: Gson
) {
    enum class ConnectionState { DISCONNECTED, CONNECTING, CONNECTED, ERROR }

    companion object {
        private const val TAG = "RealtimeWebSocketClient"

        /**
         * Keys are the message's "event" values. A name missing here makes decode() log it and
         * return null, so the message is dropped.
         */
        private val EVENT_TYPES: Map<String, Class<out ServerEvent>> = mapOf(
            "Ack" to AckEvent::class.java,
            "ChargingPowerChanged" to ChargingPowerChangedEvent::class.java,
            "ChargingSessionRequested" to ChargingSessionRequestedEvent::class.java,
            "ChargingSessionStarted" to ChargingSessionStartedEvent::class.java,
            "ChargingSessionStopped" to ChargingSessionStoppedEvent::class.java,
            "CommandRejected" to CommandRejectedEvent::class.java,
            "Error" to ErrorEvent::class.java,
            "Faulted" to FaultedEvent::class.java,
            "MeterValue" to MeterValueEvent::class.java,
            "Pong" to PongEvent::class.java,
            "Snapshot" to SnapshotEvent::class.java
        )
    }

    private val _connectionState = MutableStateFlow(ConnectionState.DISCONNECTED)
    val connectionState: StateFlow<ConnectionState> = _connectionState.asStateFlow()

    // Hot: collectors may start before connect(); events arriving while nobody collects are dropped.
    private val _events = MutableSharedFlow<ServerEvent>(extraBufferCapacity = 64)
    val events: SharedFlow<ServerEvent> = _events.asSharedFlow()

    private var webSocket: WebSocket? = null
    /**
     * Commands waiting for the socket to open. onOpen flushes them in order, and disconnect()
     * empties the list.
     */
    private val pending = mutableListOf<ClientCommand>()

    // Highest seq received, for resync
    @Volatile
    private var lastSeq = 0

    @Synchronized
    fun connect(jwtToken: String) {
        // The old socket's later callbacks fail the identity check, because the field is replaced
        // below.
        webSocket?.close(1000, "Reconnect")
        val url = BuildConfig.BASE_URL.replaceFirst("http", "ws") + "realtime"
        Log.d(TAG, "Connecting to $url")
        _connectionState.value = ConnectionState.CONNECTING
        val request = Request.Builder().url(url).header("Authorization", "Bearer $jwtToken").build()
        webSocket = okHttpClient.newWebSocket(request, Listener())
    }

    fun subscribe() = send(SubscribeCommand())

    /**
     * Asks the server for every event after the last seq received.
     */
    fun resync() = send(ResyncCommand(lastSeq = lastSeq))

    @Synchronized
    fun disconnect() {
        Log.d(TAG, "Disconnecting")
        pending.clear()
        webSocket?.close(1000, "Client disconnect")
        // With the field null, the old socket's onClosed returns early, so the DISCONNECTED state
        // set below stands.
        webSocket = null
        _connectionState.value = ConnectionState.DISCONNECTED
    }

    @Synchronized
    private fun send(command: ClientCommand) {
        val socket = webSocket
        // While CONNECTING the socket exists but is not open, so commands are queued rather than
        // sent.
        if (socket != null && _connectionState.value == ConnectionState.CONNECTED) {
            socket.send(gson.toJson(command))
        } else {
            Log.d(TAG, "Queued ${command.javaClass.simpleName} until the socket is open")
            pending += command
        }
    }

    private fun decode(text: String): ServerEvent? = try {
        val json = gson.fromJson(text, JsonObject::class.java)
        // A missing "event" field gives a null name, and the map lookup turns that into null as
        // well.
        val name = json.get("event")?.asString
        val type = EVENT_TYPES[name]
        if (type == null) {
            Log.w(TAG, "Unknown event: $name")
            null
        } else {
            gson.fromJson(json, type)
        }
    } catch (e: Exception) {
        Log.e(TAG, "Failed to decode message", e)
        null
    }

    private inner class Listener : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            synchronized(this@RealtimeWebSocketClient) {
                if (webSocket !== this@RealtimeWebSocketClient.webSocket) return
                Log.d(TAG, "Connected, sending ${pending.size} queued commands")
                _connectionState.value = ConnectionState.CONNECTED
                // The flush runs under the monitor, so a send() from another thread waits and
                // cannot overtake queued commands.
                pending.forEach { webSocket.send(gson.toJson(it)) }
                pending.clear()
            }
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            val event = decode(text) ?: return
            // lastSeq only grows: seqs 5 then 3 leave it at 5, and an event without a seq leaves
            // it unchanged.
            event.seq?.let { if (it > lastSeq) lastSeq = it }
            // With no collector the event is dropped. If the 64-slot buffer is full because a
            // collector is slow, tryEmit returns false and the event is lost.
            _events.tryEmit(event)
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            // Answers the server's close with a normal close; onClosed follows.
            webSocket.close(1000, null)
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            synchronized(this@RealtimeWebSocketClient) {
                if (webSocket !== this@RealtimeWebSocketClient.webSocket) return
                Log.d(TAG, "Closed: $code $reason")
                this@RealtimeWebSocketClient.webSocket = null
                _connectionState.value = ConnectionState.DISCONNECTED
            }
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            synchronized(this@RealtimeWebSocketClient) {
                if (webSocket !== this@RealtimeWebSocketClient.webSocket) return
                Log.e(TAG, "Connection failed (HTTP ${response?.code})", t)
                this@RealtimeWebSocketClient.webSocket = null
                _connectionState.value = ConnectionState.ERROR
            }
        }
    }
}
