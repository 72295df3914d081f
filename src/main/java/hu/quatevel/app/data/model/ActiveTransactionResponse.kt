/*
 * Gson-mapped reply about an active transaction; the JSON key has_active maps to hasActive, and
 * every field has a default.
 */
package hu.quatevel.app.data.model

import com.google.gson.annotations.SerializedName

data class ActiveTransactionResponse(
    val success: Boolean = false,
    val message: String? = null,
    @SerializedName("has_active") val hasActive: Boolean? = null,
    val transaction: ActiveTransaction? = null
)
