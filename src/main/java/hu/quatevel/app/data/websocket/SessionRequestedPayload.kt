/*
 * Holds a requested command with its parameters (values may be null), its status and a timestamp.
 */
package hu.quatevel.app.data.websocket

data class SessionRequestedPayload(
    val command: String,
    val params: Map<String, Any?>,
    val status: String,
    val timestamp: String
)
