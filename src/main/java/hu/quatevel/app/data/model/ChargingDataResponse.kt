/*
 * Holds one charging-session reading that Gson parses from JSON; nullable fields stay null when
 * their key is absent. Power, energy, current, cost and price accept several key spellings through
 * alternate names, while serialization writes only the first name.
 */
package hu.quatevel.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * When one object holds two spellings of a field, such as power_kw and power, Gson keeps whichever
 * it reads last.
 */
data class ChargingDataResponse(
    val success: Boolean,
    @SerializedName("transaction_id")
    val transactionId: String?,
    val status: String?,
    @SerializedName(value = "current_power_kw", alternate = ["power_kw", "power"])
    val currentPowerKw: Float?,
    @SerializedName(value = "total_energy_kwh", alternate = ["energy_kwh", "energy"])
    val totalEnergyKwh: Float?,
    @SerializedName(value = "current_ampere", alternate = ["current_a", "current"])
    val currentAmpere: Float?,
    val voltage: Int?,
    @SerializedName("duration_seconds")
    val durationSeconds: Int?,
    @SerializedName(value = "estimated_cost", alternate = ["cost_huf", "cost"])
    val estimatedCost: Float?,
    @SerializedName(value = "price_per_kwh", alternate = ["kwh_price"])
    val pricePerKwh: Float?,
    @SerializedName("has_real_data")
    val hasRealData: Boolean?,
    @SerializedName("waiting_for_data")
    val waitingForData: Boolean? = null,
    @SerializedName("charger_serial")
    val chargerSerial: String? = null,
    @SerializedName("connector_number")
    val connectorNumber: Int? = null,
    @SerializedName("mobile")
    val mobile: String? = "1"
)
