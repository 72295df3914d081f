/*
 * Groups energy, cost and duration values, all kept as unparsed strings.
 */
package hu.quatevel.app.data.websocket

data class ChargingSummary(
    val energy: String,
    val cost: String,
    val duration: String
)
