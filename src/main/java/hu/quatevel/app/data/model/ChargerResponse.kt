/*
 * Carries a list of chargers and a success flag, plus an optional count and message.
 */
package hu.quatevel.app.data.model

data class ChargerResponse(
    val success: Boolean,
    val chargers: List<Charger>?,
    val count: Int? = null,
    val message: String? = null
)
