package hu.quatevel.app.data.websocket

/**
 * Subscribe command
 */
data class SubscribeCommand(
    val command: String = "Subscribe"
) : ClientCommand()
