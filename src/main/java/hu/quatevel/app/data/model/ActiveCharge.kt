package hu.quatevel.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * Aktív töltési munkamenet
 */
data class ActiveCharge(
    val id: Int,
    
    @SerializedName("transaction_id")
    val transactionId: Int? = null,
    
    @SerializedName("charger_id")
    val chargerId: Int? = null,
    
    @SerializedName("connector_id")
    val connectorId: Int? = null,
    
    @SerializedName("charger_name")
    val chargerName: String?,
    
    @SerializedName("start_time")
    val startTime: String?,
    
    @SerializedName("end_time")
    val endTime: String? = null,
    
    // Mindkettő lehet a backendről
    @SerializedName("duration_seconds")
    val durationSeconds: Int? = null,
    
    @SerializedName("duration_minutes")
    val durationMinutes: Int? = null,
    
    @SerializedName("meter_start")
    val meterStart: Int? = null,
    
    @SerializedName("current_meter")
    val currentMeter: Int? = null,
    
    @SerializedName("energy_kwh")
    val energyKwh: Float?,
    
    @SerializedName("cost")
    val cost: Float? = null,
    
    @SerializedName("cost_huf")
    val costHuf: Float? = null,
    
    @SerializedName("price_per_kwh")
    val pricePerKwh: Float? = null
) {
    // Helper: Valós költség lekérés (cost > cost_huf)
    val actualCost: Float? get() = cost ?: costHuf
    
    // Helper: Valós időtartam (seconds)
    val actualDurationSeconds: Int? get() = durationSeconds ?: durationMinutes?.let { it * 60 }
    
    // Helper: Valós időtartam (minutes)
    val actualDurationMinutes: Int? get() = durationMinutes ?: durationSeconds?.let { it / 60 }
}
