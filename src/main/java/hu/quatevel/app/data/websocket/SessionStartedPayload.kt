package hu.quatevel.app.data.websocket

/**
 * SessionStarted event payload
 */
data class SessionStartedPayload(
    val sessionId: Int,
    val transactionId: Int,
    val connectorId: Int,
    val status: String,
    val startedAt: String,
    val idTag: String?              // Can be null
)
