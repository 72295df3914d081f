/*
 * ClientCommand whose only field, command, defaults to "Ping".
 */
package hu.quatevel.app.data.websocket

data class PingCommand(
    val command: String = "Ping"
) : ClientCommand()
