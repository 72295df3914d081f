/*
 * Request body serialized by Gson with the name as company_name.
 */
package hu.quatevel.app.data.model

import com.google.gson.annotations.SerializedName

data class UpdateCompanyNameRequest(
    @SerializedName("company_name")
    val companyName: String
)
