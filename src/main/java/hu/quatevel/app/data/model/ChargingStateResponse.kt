/*
 * Holds a charging-session state that Gson parses from JSON, with each metric read under a single
 * snake_case key and an optional message string.
 */
package hu.quatevel.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * Unlike ChargingDataResponse, no alternate key spellings are accepted, so a payload using
 * power_kw leaves currentPowerKw null.
 */
data class ChargingStateResponse(
    val success: Boolean,
    @SerializedName("transaction_id")
    val transactionId: String?,
    val status: String?,
    @SerializedName("current_power_kw")
    val currentPowerKw: Float?,
    @SerializedName("total_energy_kwh")
    val totalEnergyKwh: Float?,
    @SerializedName("current_ampere")
    val currentAmpere: Float?,
    val voltage: Int?,
    @SerializedName("duration_seconds")
    val durationSeconds: Int?,
    @SerializedName("estimated_cost")
    val estimatedCost: Float?,
    @SerializedName("price_per_kwh")
    val pricePerKwh: Float?,
    @SerializedName("has_real_data")
    val hasRealData: Boolean?,
    val message: String? = null
)
