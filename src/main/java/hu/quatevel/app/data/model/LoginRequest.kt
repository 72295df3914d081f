/*
 * Email and password for a login request, compared by value.
 */
package hu.quatevel.app.data.model

data class LoginRequest(
    val email: String,
    val password: String
)
