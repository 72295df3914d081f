/*
 * Reply to a start-charging call, carrying the transaction, charger, connector, start time and
 * price per kWh as nullable fields.
 */
package hu.quatevel.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * The transaction id may come under transactionId or transaction_id, and each key fills its own
 * field, so readers check both.
 */
data class StartChargingResponse(
    val success: Boolean,
    val message: String?,
    @SerializedName("transactionId") val transactionId: Int?,
    @SerializedName("transaction_id") val transaction_id: Int? = null,
    @SerializedName("charger_id") val chargerId: Int?,
    @SerializedName("connector_id") val connectorId: Int?,
    @SerializedName("connector_number") val connectorNumber: Int?,
    @SerializedName("start_time") val startTime: String?,
    @SerializedName("price_per_kwh") val pricePerKwh: Float?,
    @SerializedName("request_id") val requestId: String?,
    @SerializedName("ocpp_command_id") val ocppCommandId: String?
)
