/*
 * Wraps a single charger with a success flag; the charger may be null.
 */
package hu.quatevel.app.data.model

data class ChargerDetailsResponse(
    val success: Boolean,
    val charger: Charger?
)
