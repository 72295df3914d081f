package hu.quatevel.app.data.model

import com.google.gson.annotations.SerializedName

// ==================== Login ====================

data class LoginResponse(
    val success: Boolean,
    val message: String?,
    @SerializedName("auth_token")
    val authToken: String?,
    @SerializedName("token")
    val token: String?,
    val user: User?
)
