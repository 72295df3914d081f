package hu.quatevel.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * Aktív töltési tranzakció info
 */
data class ActiveTransaction(
    @SerializedName("transaction_id")
    val transactionId: String,
    @SerializedName("charger_id")
    val chargerId: Int,
    @SerializedName("connector_id")
    val connectorId: Int,
    @SerializedName("start_time")
    val startTime: String,
    @SerializedName("charger_name")
    val chargerName: String?
)
