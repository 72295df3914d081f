/*
 * Profile update body where each field is nullable and defaults to null.
 */
package hu.quatevel.app.data.model

data class UpdateProfileRequest(
    val name: String? = null,
    val email: String? = null,
    val phone: String? = null
)
