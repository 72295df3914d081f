/*
 * Gson-mapped reply giving a success flag and a nullable unread_count.
 */
package hu.quatevel.app.data.model

import com.google.gson.annotations.SerializedName

data class UnreadCountResponse(
    val success: Boolean,
    @SerializedName("unread_count")
    val unreadCount: Int?
)
