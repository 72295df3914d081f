package hu.quatevel.app.data.model

import com.google.gson.annotations.SerializedName

// --- Charge History ---
data class ChargeRecord(
    val id: Int,
    @SerializedName("transaction_id") val transactionId: String?,
    @SerializedName("charger_name") val chargerName: String?,
    @SerializedName("start_time") val startTime: String?,
    @SerializedName("end_time") val endTime: String?,
    @SerializedName("energy_kwh") val energyKwh: Float?,
    @SerializedName("cost_huf") val costHuf: Float?,
    @SerializedName("duration_minutes") val durationMinutes: Int?
)
