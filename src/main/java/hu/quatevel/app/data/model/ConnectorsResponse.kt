/*
 * Holds a charger-level reply read by Gson: the success flag, the online state as a string,
 * optional price, power and heartbeat, and the ConnectorDetail entries.
 */
package hu.quatevel.app.data.model

import com.google.gson.annotations.SerializedName

data class ConnectorsResponse(
    val success: Boolean,
    @SerializedName("charger_online")
    val chargerOnline: String,

    @SerializedName("charger_kwh_price")
    val chargerKwhPrice: Double? = null,

    @SerializedName("charger_power_kw")
    val chargerPowerKw: Double? = null,

    @SerializedName("last_heartbeat")
    val lastHeartbeat: String? = null,

    val connectors: List<ConnectorDetail> = emptyList(),
    val message: String? = null
)
