/*
 * Fault details for a connector; sessionId is nullable, unlike connectorId.
 */
package hu.quatevel.app.data.websocket

data class FaultedPayload(
    val sessionId: Int?,
    val connectorId: Int,
    val faultCode: String,
    val errorDescription: String,
    val timestamp: String
)
