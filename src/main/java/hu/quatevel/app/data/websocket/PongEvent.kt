/*
 * ServerEvent defaulting event to "Pong", carrying only ts and an optional seq.
 */
package hu.quatevel.app.data.websocket

data class PongEvent(
    override val event: String = "Pong",
    override val ts: String,
    override val seq: Int? = null
) : ServerEvent()
