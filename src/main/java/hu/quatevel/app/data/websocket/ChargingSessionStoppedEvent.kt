/*
 * Server event named ChargingSessionStopped by default; its ts must be given, while seq defaults
 * to null.
 */
package hu.quatevel.app.data.websocket

data class ChargingSessionStoppedEvent(
    override val event: String = "ChargingSessionStopped",
    override val ts: String,
    override val seq: Int? = null,
    val corrId: String?,
    val payload: SessionStoppedPayload
) : ServerEvent()
