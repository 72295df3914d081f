/*
 * Holds an error's code, message and timestamp, all as plain strings.
 */
package hu.quatevel.app.data.websocket

data class ErrorPayload(
    val code: String,
    val message: String,
    val timestamp: String
)
