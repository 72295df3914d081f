/*
 * One parsed notification, where every field except id is nullable and createdAt stays an unparsed
 * string.
 */
package hu.quatevel.app.data.model

import com.google.gson.annotations.SerializedName

data class Notification(
    val id: Int,
    val title: String?,
    val message: String?,
    @SerializedName("created_at") val createdAt: String?,
    @SerializedName("is_read") val isRead: Boolean?
)
