/*
 * Gson-mapped user record whose fields, except id, are nullable, so readers must handle absent
 * values.
 */
package hu.quatevel.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * Balance may arrive as balance or egyenleg, and the RFID tag as rfidTag or rfid_tag; each key
 * fills its own property, so reading either value means checking both properties of its pair.
 */
data class User(
    val id: Int,
    val user: String?,
    val email: String?,
    val name: String?,
    val balance: Float?,
    @SerializedName("egyenleg")
    val egyenleg: Float? = null,  // Backend által visszaadott magyar mező név
    @SerializedName("rfidTag")
    val rfidTag: String?,
    @SerializedName("rfid_tag")
    val rfid_tag: String? = null,  // Backend által visszaadott snake_case mező név
    @SerializedName("is_admin")
    val isAdmin: Boolean?,
    @SerializedName("is_company_admin")
    val isCompanyAdmin: Boolean? = null,
    @SerializedName("company_name")
    val companyName: String? = null,
    @SerializedName("user_type")
    val userType: String? = null,
    @SerializedName("parent_user_id")
    val parentUserId: Int? = null,
    @SerializedName("virtual_balance")
    val virtualBalance: Float? = null
)
