package hu.quatevel.app.data.model

import com.google.gson.annotations.SerializedName

// ==================== Response Models ====================

data class ConnectorStatusResponse(
    val success: Boolean,
    val status: String?,
    @SerializedName("cable_connected")
    val cableConnected: Boolean?,
    @SerializedName("last_update")
    val timestamp: String?
)
