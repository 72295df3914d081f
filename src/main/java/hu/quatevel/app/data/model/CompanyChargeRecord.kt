package hu.quatevel.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * Céges töltési rekord
 */
data class CompanyChargeRecord(
    val id: Int,
    @SerializedName("transaction_id")
    val transactionId: String?,
    @SerializedName("subuser_id")
    val subuserId: Int,
    @SerializedName("subuser_name")
    val subuserName: String?,
    @SerializedName("charger_name")
    val chargerName: String?,
    @SerializedName("start_time")
    val startTime: String?,
    @SerializedName("end_time")
    val endTime: String?,
    @SerializedName("energy_kwh")
    val energyKwh: Float?,
    @SerializedName("cost_huf")
    val costHuf: Float?,
    @SerializedName("duration_minutes")
    val durationMinutes: Int?,
    @SerializedName("connector_number")
    val connectorNumber: Int?
)
