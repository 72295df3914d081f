/*
 * Gson-mapped reply with a success flag, nullable transaction list, total_count and message.
 */
package hu.quatevel.app.data.model

import com.google.gson.annotations.SerializedName

data class TransactionResponse(
    val success: Boolean,
    val transactions: List<Transaction>?,
    @SerializedName("total_count")
    val totalCount: Int? = null,
    val message: String? = null
)
