package hu.quatevel.app.data.websocket

/**
 * Voltage, current and temperature are nullable, so readers must null-check them.
 */
data class MeterValuePayload(
    val sessionId: Int,
    val transactionId: Int,
    val wh: Int,
    val deltaWh: Int,
    val powerKW: Double,
    val voltageV: Int?,
    val currentA: Double?,
    val temperatureC: Int?,
    val timestamp: String
)
