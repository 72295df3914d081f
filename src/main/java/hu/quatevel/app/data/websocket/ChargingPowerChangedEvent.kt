package hu.quatevel.app.data.websocket

/**
 * ChargingPowerChanged esemény
 */
data class ChargingPowerChangedEvent(
    override val event: String = "ChargingPowerChanged",
    override val ts: String,
    override val seq: Int? = null,
    val payload: PowerChangedPayload
) : ServerEvent()
