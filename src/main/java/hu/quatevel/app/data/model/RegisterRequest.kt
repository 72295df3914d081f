/*
 * Name, email and password for a registration request, compared by value.
 */
package hu.quatevel.app.data.model

data class RegisterRequest(
    val name: String,
    val email: String,
    val password: String
)
