/*
 * Holds one sub-user account as Gson reads it, with snake_case JSON keys mapped onto camelCase
 * properties.
 */
package hu.quatevel.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * Only id and username are non-nullable, and createdAt and lastLogin stay unparsed strings.
 */
data class Subuser(
    val id: Int,
    val username: String,
    val email: String?,
    @SerializedName("rfid_tag")
    val rfidTag: String?,
    @SerializedName("balance")
    val balance: Float?,
    @SerializedName("created_at")
    val createdAt: String?,
    @SerializedName("last_login")
    val lastLogin: String?,
    @SerializedName("charge_count")
    val chargeCount: Int?,
    @SerializedName("total_kwh")
    val totalKwh: Float?,
    @SerializedName("status")
    val status: String?
)
