/*
 * Gson-mapped reply with a success flag, nullable company_name and optional message.
 */
package hu.quatevel.app.data.model

import com.google.gson.annotations.SerializedName

data class UpdateCompanyNameResponse(
    val success: Boolean,
    @SerializedName("company_name")
    val companyName: String?,
    val message: String? = null
)
