/*
 * Meter reading for a session and transaction; voltage, current and temperature may be null.
 */
package hu.quatevel.app.data.websocket

data class MeterValuePayload(
    val sessionId: Int,
    val transactionId: Int,
    val Wh: Int,
    val deltaWh: Int,
    val PowerKW: Double,
    val VoltageV: Int?,
    val CurrentA: Double?,
    val TemperatureC: Int?,
    val timestamp: String
)
