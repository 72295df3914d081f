package hu.quatevel.app.data.websocket

/**
 * Snapshot of the user's active sessions
 */
data class SnapshotEvent(
    override val event: String = "Snapshot",
    override val ts: String,
    override val seq: Int? = null,
    val payload: SnapshotPayload
) : ServerEvent()
