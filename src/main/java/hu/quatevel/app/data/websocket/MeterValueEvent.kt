/*
 * ServerEvent defaulting event to "MeterValue"; unlike Faulted and Pong, seq is required.
 */
package hu.quatevel.app.data.websocket

data class MeterValueEvent(
    override val event: String = "MeterValue",
    override val ts: String,
    override val seq: Int,
    val payload: MeterValuePayload
) : ServerEvent()
