/*
 * Carries the payload of SnapshotEvent: a user's active sessions, the user's id and a timestamp.
 */
package hu.quatevel.app.data.websocket

data class SnapshotPayload(
    val activeSessions: List<ActiveSession>,
    val userId: Int,
    val timestamp: String
)
