/*
 * A sealed set of charging-screen states, so a `when` over them can cover every case: loading, no
 * session, a live session, a finished one, or an error.
 */
package hu.quatevel.app.ui.charging

import hu.quatevel.app.data.websocket.ChargingSummary

sealed class ChargingState {
    object Loading : ChargingState()

    object NoActiveSession : ChargingState()

    /**
     * Voltage, current and temperature are nullable, so a live session can be shown without these
     * readings.
     */
    data class Active(
        val transactionId: Int,
        val chargerName: String,
        val connectorNumber: Int,
        val status: String,
        val startTime: String,
        val energyKWh: Double,
        val powerKW: Double,
        val estimatedCost: Int,
        val voltageV: Int?,
        val currentA: Double?,
        val temperatureC: Int?,
    ) : ChargingState()

    data class Completed(
        val transactionId: Int,
        val energyKWh: Double,
        val cost: Int,
        val duration: Int,
        val summary: ChargingSummary?,
    ) : ChargingState()

    data class Error(
        val message: String,
        val code: String,
    ) : ChargingState()
}
