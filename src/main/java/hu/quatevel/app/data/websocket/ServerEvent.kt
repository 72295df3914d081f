package hu.quatevel.app.data.websocket

/**
 * Base class for all server-to-client events
 */
sealed class ServerEvent : RealtimeMessage() {
    override val v: Int = 1
    override val type: String = "event"
    abstract val event: String
    abstract val ts: String
    /**
     * Nullable: SnapshotEvent defaults seq to null, so some events carry no sequence.
     */
    abstract val seq: Int?
}
