/*
 * Server event named CommandRejected by default, pairing a nullable corrId with a
 * CommandRejectedPayload.
 */
package hu.quatevel.app.data.websocket

data class CommandRejectedEvent(
    override val event: String = "CommandRejected",
    override val ts: String,
    override val seq: Int? = null,
    val corrId: String?,
    val payload: CommandRejectedPayload
) : ServerEvent()
