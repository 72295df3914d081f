/*
 * Reply to a top-up request; paymentUrl and sessionId are null when the JSON omits them.
 */
package hu.quatevel.app.data.model

import com.google.gson.annotations.SerializedName

data class TopupResponse(
    val success: Boolean,
    @SerializedName("payment_url")
    val paymentUrl: String?,
    @SerializedName("session_id")
    val sessionId: String?
)
