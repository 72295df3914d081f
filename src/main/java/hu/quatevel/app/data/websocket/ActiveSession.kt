/*
 * Describes one charging session reported by the server. The annotated fields are read from
 * snake_case JSON keys, and the rest from keys that match the property names.
 */
package hu.quatevel.app.data.websocket

import com.google.gson.annotations.SerializedName

data class ActiveSession(
    @SerializedName("session_id")
    val sessionId: Int,
    val transactionId: Int,
    val connectorId: Int,
    @SerializedName("connector_number")
    val connectorNumber: Int,
    val status: String,
    val startedAt: String,
    val meterStartWh: Int,
    val energyKWh: Double,
    val powerKW: Double,
    val estimatedCost: Int,
    @SerializedName("charger_serial")
    val chargerSerial: String,
    @SerializedName("charger_name")
    val chargerName: String?
)
