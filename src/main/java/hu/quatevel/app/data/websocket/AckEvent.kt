/*
 * Models a server Ack event, whose payload says which command was acknowledged.
 */
package hu.quatevel.app.data.websocket

data class AckEvent(
    override val event: String = "Ack",
    override val ts: String,
    override val seq: Int? = null,
    val payload: AckPayload
) : ServerEvent()
