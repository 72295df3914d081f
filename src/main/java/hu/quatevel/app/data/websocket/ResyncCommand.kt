package hu.quatevel.app.data.websocket

/**
 * Resync command
 */
data class ResyncCommand(
    val command: String = "Resync",
    val lastSeq: Int
) : ClientCommand()
