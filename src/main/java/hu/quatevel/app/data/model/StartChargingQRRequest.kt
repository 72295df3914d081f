/*
 * Request body for a charge started from a QR code, with the property names as keys and source
 * defaulting to "qr".
 */
package hu.quatevel.app.data.model

data class StartChargingQRRequest(
    val serial: String,
    val connector: Int,
    val source: String = "qr"
)
