/*
 * Models the JSON reply to a stop-charging call, which Gson reads using the @SerializedName keys.
 */
package hu.quatevel.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * transactionId and transaction_id read separate JSON keys, so whichever one the reply lacks stays
 * null. energyConsumed and totalEnergyKwh are also separate, as are cost and totalCost.
 */
data class StopChargingResponse(
    val success: Boolean,
    val message: String?,
    @SerializedName("transactionId")
    val transactionId: Int?,
    @SerializedName("transaction_id")
    val transaction_id: Int? = null,
    @SerializedName("energy_consumed")
    val energyConsumed: Float?,
    @SerializedName("total_energy_kwh")
    val totalEnergyKwh: Float?,
    @SerializedName("cost")
    val cost: Float?,
    @SerializedName("total_cost")
    val totalCost: Float?,
    @SerializedName("duration_minutes")
    val durationMinutes: Int?,
    @SerializedName("new_balance")
    val newBalance: Float?
)
