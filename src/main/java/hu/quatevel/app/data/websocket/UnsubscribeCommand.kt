package hu.quatevel.app.data.websocket

/**
 * Unsubscribe command
 */
data class UnsubscribeCommand(
    val command: String = "Unsubscribe"
) : ClientCommand()
