/*
 * Server event named ChargingSessionStarted by default, with seq defaulting to null, a nullable
 * corrId and a SessionStartedPayload.
 */
package hu.quatevel.app.data.websocket

data class ChargingSessionStartedEvent(
    override val event: String = "ChargingSessionStarted",
    override val ts: String,
    override val seq: Int? = null,
    val corrId: String?,
    val payload: SessionStartedPayload
) : ServerEvent()
