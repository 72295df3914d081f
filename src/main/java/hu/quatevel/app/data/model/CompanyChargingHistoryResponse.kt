/*
 * Gson-mapped charging history reply: success flag, charge records, optional total count and
 * message.
 */
package hu.quatevel.app.data.model

import com.google.gson.annotations.SerializedName

data class CompanyChargingHistoryResponse(
    val success: Boolean,
    val charges: List<CompanyChargeRecord>,
    @SerializedName("total_count")
    val totalCount: Int? = null,
    val message: String? = null
)
