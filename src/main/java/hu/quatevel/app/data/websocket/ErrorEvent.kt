/*
 * Server event named Error by default; unlike the other events here, it has no corrId.
 */
package hu.quatevel.app.data.websocket

data class ErrorEvent(
    override val event: String = "Error",
    override val ts: String,
    override val seq: Int? = null,
    val payload: ErrorPayload
) : ServerEvent()
