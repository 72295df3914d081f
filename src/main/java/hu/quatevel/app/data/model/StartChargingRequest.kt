/*
 * Request body that starts a charge by connector and RFID tag, where mobile defaults to "1" and
 * charger_id may be left null.
 */
package hu.quatevel.app.data.model

import com.google.gson.annotations.SerializedName

data class StartChargingRequest(
    @SerializedName("connectorId") val connectorId: Int,
    @SerializedName("rfid_tag") val rfidTag: String,
    @SerializedName("mobile") val mobile: String = "1",
    @SerializedName("charger_id") val chargerId: Int? = null  // opcionális

)
