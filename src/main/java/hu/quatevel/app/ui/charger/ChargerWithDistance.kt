package hu.quatevel.app.ui.charger

import hu.quatevel.app.data.model.Charger

/**
 * Charger paired with its distance in kilometres
 */
data class ChargerWithDistance(
    val charger: Charger,
    val distanceKm: Double
)
