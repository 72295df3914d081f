/*
 * Server event whose name defaults to ChargingSessionRequested, carrying a nullable corrId and a
 * SessionRequestedPayload.
 */
package hu.quatevel.app.data.websocket

data class ChargingSessionRequestedEvent(
    override val event: String = "ChargingSessionRequested",
    override val ts: String,
    override val seq: Int? = null,
    val corrId: String?,
    val payload: SessionRequestedPayload
) : ServerEvent()
