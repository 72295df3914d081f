/*
 * Request body that stops a charge, naming the transaction, charger and connector as required
 * integers.
 */
package hu.quatevel.app.data.model

import com.google.gson.annotations.SerializedName

data class StopChargingRequest(
    @SerializedName("transaction_id") val transactionId: Int,
    @SerializedName("charger_id") val chargerId: Int,
    @SerializedName("connector_id") val connectorId: Int
)
