/*
 * Gson model of one charger connector, mapping snake_case JSON keys to its number, type, status
 * and cable state.
 */
package hu.quatevel.app.data.model

import com.google.gson.annotations.SerializedName

data class Connector(
    @SerializedName("connector_id")
    val connectorId: Int,
    @SerializedName("connector_number")
    val connectorNumber: Int,
    @SerializedName("connector_type")
    val connectorType: String?,
    val status: String?,
    @SerializedName("cable_connected")
    val cableConnected: Boolean?
)
