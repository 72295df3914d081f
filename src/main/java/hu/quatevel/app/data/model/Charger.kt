/*
 * Models one charging station as Gson decodes it from JSON, with its nested connectors. The
 * response wrappers in this package carry it either alone or in lists.
 */
package hu.quatevel.app.data.model

import com.google.gson.annotations.SerializedName

data class Charger(
    @SerializedName("charger_id") val chargerId: Int,
    val chargerid: String?,
    val name: String?,
    @SerializedName(value = "serial", alternate = [
        "charge_box_serial",
        "charge_point_serial_number",
        "charge_box_serial_number"
    ]) val serial: String? = null,
    val address: String?,
    @SerializedName("power_kw") val powerKw: Float?,
    val latitude: Double?,
    val longitude: Double?,
    @SerializedName("charger_type") val chargerType: String?,
    @SerializedName(value = "vendor", alternate = [
        "vendor_id",
        "vendorId",
        "vendorID"
    ]) val vendor: String?,
    @SerializedName("kwh_price") val kwhPrice: Float?,
    @SerializedName("charger_status") val chargerStatus: String?,
    @SerializedName("connector_count") val connectorCount: Int?,
    @SerializedName("available_count") val availableCount: Int?,
    @SerializedName("is_active") val isActive: Boolean?,
    @SerializedName("last_heartbeat") val lastHeartbeat: String? = null,
    val connectors: List<Connector>?,
    @SerializedName("charger_online") val chargerOnline: String? = null
)
