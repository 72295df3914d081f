package hu.quatevel.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * Céges felhasználó adatai
 */
data class CompanyInfo(
    @SerializedName("company_id")
    val companyId: Int,
    @SerializedName("company_name")
    val companyName: String,
    val email: String?,
    @SerializedName("created_at")
    val createdAt: String?,
    @SerializedName("subuser_count")
    val subuserCount: Int,
    @SerializedName("charge_count")
    val chargeCount: Int?,
    @SerializedName("total_kwh")
    val totalKwh: Float?,
    @SerializedName("total_cost")
    val totalCost: Float?
)
