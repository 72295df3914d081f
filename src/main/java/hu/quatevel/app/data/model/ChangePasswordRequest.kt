/*
 * Gson request body for a password change; oldPassword may be null, and both keys are sent in
 * snake_case.
 */
package hu.quatevel.app.data.model

import com.google.gson.annotations.SerializedName

data class ChangePasswordRequest(
    @SerializedName("new_password") val newPassword: String,
    @SerializedName("old_password") val oldPassword: String? = null
)
