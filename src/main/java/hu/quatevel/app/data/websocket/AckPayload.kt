/*
 * Holds the acknowledged command name and its timestamp string.
 */
package hu.quatevel.app.data.websocket

data class AckPayload(
    val command: String,
    val timestamp: String
)
