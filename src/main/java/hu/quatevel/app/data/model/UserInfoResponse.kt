/*
 * Models a reply that carries a success flag, an optional message and a user.
 */
package hu.quatevel.app.data.model

data class UserInfoResponse(
    val success: Boolean,

    val message: String?,

    val user: User?
)
