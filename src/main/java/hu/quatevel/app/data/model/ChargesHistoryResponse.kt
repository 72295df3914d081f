/*
 * Carries past charge records and a success flag, reading totalCount from the total_count key.
 */
package hu.quatevel.app.data.model

import com.google.gson.annotations.SerializedName

data class ChargesHistoryResponse(
    val success: Boolean,
    val charges: List<ChargeRecord>?,
    @SerializedName("total_count") val totalCount: Int?
)
