package hu.quatevel.app.data.model

/**
 * Aktív töltési munkamenetek válasza
 */
data class ActiveChargesResponse(
    val success: Boolean,
    val charges: List<ActiveCharge>?
)
