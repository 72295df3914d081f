/*
 * Holds a reason and a timestamp, both kept as plain strings.
 */
package hu.quatevel.app.data.websocket

data class CommandRejectedPayload(
    val reason: String,
    val timestamp: String
)
