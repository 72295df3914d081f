/*
 * Holds one charging connector's state, read from snake_case JSON keys via Gson's SerializedName.
 * The integer cable flag and the raw status string are turned into a Boolean and a Hungarian
 * display label by the class's own members, so callers can use those instead of reading the raw
 * fields. Each ConnectorsResponse carries a list of these.
 */
package hu.quatevel.app.data.model

import com.google.gson.annotations.SerializedName

data class ConnectorDetail(
    @SerializedName("connector_id")
    val connectorId: Int?,
    
    @SerializedName("connector_number")
    val connectorNumber: Int,
    
    @SerializedName("connector_type")
    val connectorType: String?,
    
    val status: String,
    
    /**
     * Physical cable connection status
     * 1 = cable connected, any other value = not connected
     */
    @SerializedName("cable_connected")
    val cableConnected: Int = 0,
    
    @SerializedName("has_active_session")
    val hasActiveSession: Boolean = false,
    
    @SerializedName("active_charge_id")
    val activeChargeId: Int? = null,
    
    @SerializedName("transaction_id")
    val transactionId: String? = null,
    // === WATTAGE TRACKING ===
    @SerializedName("max_amps")
    val maxAmps: Int? = null,
    @SerializedName("max_voltage")
    val maxVoltage: Int? = null,
    @SerializedName("auto_corrected")
    val autoCorrected: Boolean? = null
) {
    /**
     * Check if cable is physically connected
     */
    val isCableConnected: Boolean
        get() = cableConnected == 1
    
    /**
     * Get user-friendly status text
     */
    fun getDisplayStatus(): String {
        // Status is upper-cased before matching, so "charging" and "Charging" both get the same
        // label. Any status not listed here is returned exactly as received, in its original
        // casing.
        return when (status.uppercase()) {
            "AVAILABLE" -> "Elérhető"
            "PREPARING" -> "Előkészítés"
            "CHARGING" -> "Töltés folyamatban"
            "FINISHING" -> "Befejezés"
            "FAULTED" -> "Hiba"
            "UNAVAILABLE" -> "Nem elérhető"
            "OCCUPIED" -> "Foglalt"
            else -> status
        }
    }
}
