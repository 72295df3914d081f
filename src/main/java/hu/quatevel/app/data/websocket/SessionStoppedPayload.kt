package hu.quatevel.app.data.websocket

/**
 * SessionStopped event payload
 */
data class SessionStoppedPayload(
    val sessionId: Int,
    val transactionId: Int,
    val stoppedAt: String,
    val meterStopWh: Int,
    val energyKWh: Double,
    val durationSec: Int,
    val cost: Int,
    val receiptId: Int?,            // Can be null
    val reason: String,
    val summary: ChargingSummary?   // Optional summary in the event
)
