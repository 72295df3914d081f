package hu.quatevel.app.data.websocket

/**
 * Base of every realtime message: server events and client commands, each with protocol version
 * v (1) and type ("event" or "command").
 */
sealed class RealtimeMessage {
    abstract val v: Int
    abstract val type: String
}
