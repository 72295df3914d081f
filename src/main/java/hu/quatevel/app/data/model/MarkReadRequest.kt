/*
 * Request body that marks a single notification as read, sent under the key notification_id.
 */
package hu.quatevel.app.data.model

import com.google.gson.annotations.SerializedName

data class MarkReadRequest(
    @SerializedName("notification_id")
    val notificationId: Int
)
