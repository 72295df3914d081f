/*
 * Wraps a success flag, a list of Subuser records and an optional count.
 */
package hu.quatevel.app.data.model

data class SubusersListResponse(
    val success: Boolean,
    val subusers: List<Subuser>,
    val count: Int? = null,
    val message: String? = null
)
