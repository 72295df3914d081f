/*
 * Models a Gson-parsed reply that reports whether the user has an active charging session.
 */
package hu.quatevel.app.data.model

import com.google.gson.annotations.SerializedName

data class UserActiveChargingResponse(
    val success: Boolean,
    @SerializedName("has_active") val hasActive: Boolean = false,
    val message: String? = null,
    val charging: ActiveChargingSession? = null
)
