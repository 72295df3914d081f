/*
 * Notification list reply, where notifications is nullable even when success is true.
 */
package hu.quatevel.app.data.model

data class NotificationsResponse(
    val success: Boolean,
    val notifications: List<Notification>?
)
