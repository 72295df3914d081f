/*
 * Holds one in-progress charging session as the backend's JSON sends it, with each snake_case key
 * bound to a property through @SerializedName.
 */
package hu.quatevel.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * Unlike ActiveCharge, the transaction ID is a String and duration, energy and cost are single
 * non-nullable fields, so there are no fallback helpers.
 */
data class ActiveChargingSession(
    @SerializedName("transaction_id")
    val transactionId: String,
    @SerializedName("charger_id")
    val chargerId: Int,
    @SerializedName("charger_name")
    val chargerName: String?,
    @SerializedName("charger_address")
    val chargerAddress: String?,
    @SerializedName("connector_id")
    val connectorId: Int,
    @SerializedName("connector_number")
    val connectorNumber: Int,
    @SerializedName("start_time")
    val startTime: String,
    @SerializedName("duration_seconds")
    val durationSeconds: Int,
    @SerializedName("power_kw")
    val powerKw: Float,
    @SerializedName("energy_kwh")
    val energyKwh: Float,
    @SerializedName("cost_huf")
    val costHuf: Float,
    @SerializedName("price_per_kwh")
    val pricePerKwh: Float
)
