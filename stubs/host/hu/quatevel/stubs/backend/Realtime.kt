// Stand-in for the realtime (WebSocket) side of the app's backend (a server that commands charging
// stations, not rebuilt here). Protocol at ws://HOST/realtime with "Authorization: Bearer <token>":
// JSON messages {"v":1,"type":"command","command":…} in, {"v":1,"type":"event","event":…,"ts","seq",
// "payload"} out. Subscribe → Ack + Snapshot of the user's active session; MeterValue every second
// while it charges; ChargingSessionStarted/Stopped as sessions change; Resync(lastSeq)
// replays the user's events after lastSeq (or sends a Snapshot when they are no longer kept).
package hu.quatevel.stubs.backend

import com.google.gson.JsonObject
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

internal object Realtime {
    private const val KEPT_EVENTS = 200
    private val connections = CopyOnWriteArrayList<Connection>()
    private val seqs = HashMap<Int, Int>()
    private val logs = HashMap<Int, ArrayDeque<Pair<Int, String>>>()
    private val lastWh = HashMap<Int, Long>()

    init {
        Executors.newSingleThreadScheduledExecutor { r -> Thread(r, "backend-meter-values").apply { isDaemon = true } }
            .scheduleAtFixedRate({ synchronized(Backend.lock) { meterValues() } }, 1, 1, TimeUnit.SECONDS)
    }

    class Connection(val userId: Int) : WebSocketListener() {
        var socket: WebSocket? = null
        var subscribed = false

        override fun onOpen(webSocket: WebSocket, response: Response) {
            socket = webSocket
            connections += this
        }

        override fun onMessage(webSocket: WebSocket, text: String) = synchronized(Backend.lock) { command(this, text) }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            connections -= this
            webSocket.close(1000, null)
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            connections -= this
        }
    }

    fun reset() {
        connections.forEach { it.socket?.close(1001, "Server reset") }
        connections.clear()
        seqs.clear()
        logs.clear()
        lastWh.clear()
    }

    private fun envelope(event: String, seq: Int?, payload: Map<String, Any?>, corrId: String? = null): String =
        Backend.gson.toJson(mapOf("v" to 1, "type" to "event", "event" to event, "ts" to Clock.iso(), "seq" to seq,
            "corrId" to corrId, "payload" to payload))

    /** Gives the event the user's next seq, keeps it for Resync, and sends it to the user's subscribers. */
    private fun publish(userId: Int, event: String, payload: Map<String, Any?>) {
        val seq = seqs.merge(userId, 1, Int::plus)!!
        val text = envelope(event, seq, payload)
        logs.getOrPut(userId) { ArrayDeque() }.apply {
            addLast(seq to text)
            if (size > KEPT_EVENTS) removeFirst()
        }
        connections.filter { it.userId == userId && it.subscribed }.forEach { it.socket?.send(text) }
    }

    private fun command(conn: Connection, text: String) {
        val userId = conn.userId
        val socket = conn.socket ?: return
        val now = Clock.iso()
        val msg = runCatching { Backend.gson.fromJson(text, JsonObject::class.java) }.getOrNull()
        if (msg == null || msg.get("type")?.asString != "command") {
            socket.send(envelope("Error", null, mapOf("code" to "BAD_MESSAGE", "message" to "Érvénytelen üzenet", "timestamp" to now)))
            return
        }
        val name = msg.get("command")?.asString
        val corrId = msg.get("corrId")?.takeUnless { it.isJsonNull }?.asString
        val ack = envelope("Ack", null, mapOf("command" to name, "timestamp" to now), corrId)
        when (name) {
            "Subscribe" -> {
                conn.subscribed = true
                socket.send(ack)
                socket.send(snapshot(userId))
            }
            "Resync" -> {
                socket.send(ack)
                val lastSeq = msg.get("lastSeq")?.asInt ?: 0
                val kept = logs[userId].orEmpty()
                if ((kept.firstOrNull()?.first ?: 1) > lastSeq + 1) socket.send(snapshot(userId))
                else kept.filter { it.first > lastSeq }.forEach { socket.send(it.second) }
            }
            else -> socket.send(envelope("CommandRejected", null,
                mapOf("reason" to "Ismeretlen parancs: $name", "timestamp" to now), corrId))
        }
    }

    private fun snapshot(userId: Int): String {
        val s = Backend.state
        val sessions = listOfNotNull(s.activeSession(userId)).map { t ->
            val (c, k) = s.connector(t.connectorId)!!
            mapOf("session_id" to t.id, "transactionId" to t.transactionId, "connectorId" to k.id,
                "connector_number" to k.number, "status" to "Charging", "startedAt" to Clock.iso(Clock.parse(t.startedAt)),
                "meterStartWh" to t.meterStartWh, "energyKWh" to Backend.round3(s.energyKwh(t)),
                "powerKW" to Backend.round3(s.powerKw(t)), "estimatedCost" to s.costOf(t),
                "charger_serial" to c.serial, "charger_name" to c.name)
        }
        return envelope("Snapshot", seqs[userId] ?: 0,
            mapOf("activeSessions" to sessions, "userId" to userId, "timestamp" to Clock.iso()))
    }

    private fun meterValues() {
        val s = Backend.state
        connections.filter { it.subscribed }.map { it.userId }.distinct().forEach { userId ->
            val t = s.activeSession(userId) ?: return@forEach
            val wh = (s.energyKwh(t) * 1000).toLong()
            val power = s.powerKw(t)
            publish(userId, "MeterValue", mapOf("sessionId" to t.id, "transactionId" to t.transactionId,
                "Wh" to wh, "deltaWh" to wh - (lastWh.put(t.id, wh) ?: 0L), "PowerKW" to Backend.round3(power),
                "VoltageV" to Backend.VOLTAGE, "CurrentA" to Backend.round3(Backend.ampere(power)),
                "timestamp" to Clock.iso()))
        }
    }

    fun sessionStarted(t: Session, idTag: String?) = publish(t.userId, "ChargingSessionStarted",
        mapOf("sessionId" to t.id, "transactionId" to t.transactionId, "connectorId" to t.connectorId,
            "status" to "Charging", "startedAt" to Clock.iso(Clock.parse(t.startedAt)), "idTag" to idTag))

    fun sessionStopped(t: Session, meterStopWh: Long) {
        val seconds = Backend.state.durationSeconds(t)
        publish(t.userId, "ChargingSessionStopped", mapOf("sessionId" to t.id, "transactionId" to t.transactionId,
            "stoppedAt" to Clock.iso(Clock.parse(t.endedAt!!)), "meterStopWh" to meterStopWh, "energyKWh" to t.energyKwh,
            "durationSec" to seconds, "cost" to t.cost, "reason" to "Remote",
            "summary" to mapOf("energy" to "%.2f kWh".format(t.energyKwh), "cost" to "${t.cost} Ft",
                "duration" to "%d:%02d:%02d".format(seconds / 3600, seconds / 60 % 60, seconds % 60))))
        lastWh.remove(t.id)
    }
}
