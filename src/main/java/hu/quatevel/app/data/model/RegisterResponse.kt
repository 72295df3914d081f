/*
 * Registration reply carrying a success flag, an optional message and an optional user_id.
 */
package hu.quatevel.app.data.model

import com.google.gson.annotations.SerializedName

data class RegisterResponse(
    val success: Boolean,
    val message: String?,
    @SerializedName("user_id") val userId: Int?
)
