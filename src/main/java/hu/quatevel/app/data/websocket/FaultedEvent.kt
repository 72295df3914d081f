/*
 * ServerEvent defaulting event to "Faulted", with optional seq and a FaultedPayload.
 */
package hu.quatevel.app.data.websocket

data class FaultedEvent(
    override val event: String = "Faulted",
    override val ts: String,
    override val seq: Int? = null,
    val payload: FaultedPayload
) : ServerEvent()
