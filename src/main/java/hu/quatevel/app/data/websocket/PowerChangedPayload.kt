package hu.quatevel.app.data.websocket

/**
 * ChargingPowerChanged event payload
 */
data class PowerChangedPayload(
    val sessionId: Int,
    val connectorId: Int,
    val powerKW: Double,
    val timestamp: String
)
