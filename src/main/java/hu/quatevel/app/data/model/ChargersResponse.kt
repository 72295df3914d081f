/*
 * Carries a success flag and a charger list, with no count or message fields.
 */
package hu.quatevel.app.data.model

data class ChargersResponse(
    val success: Boolean,
    val chargers: List<Charger>?
)
