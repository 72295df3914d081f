/*
 * Sends a stop-charging request through apiService and turns the reply into a Result. A 2xx reply
 * with a body succeeds only when body.success is true; otherwise it fails with the body's message.
 * Any other reply falls through to reading the error body, and any thrown exception also becomes a
 * failure.
 */
package hu.quatevel.app.data.repository

import android.util.Log
import com.google.gson.Gson
import hu.quatevel.app.data.model.ApiResponse
import hu.quatevel.app.data.model.StopChargingRequest
import hu.quatevel.app.data.model.StopChargingResponse

/** Sends stop charging request to server via REST API */
internal suspend fun ChargingRepository.sendStopCharging(
    transactionId: Int,
    chargerId: Int,
    connectorId: Int
): Result<StopChargingResponse> {
    return try {
        Log.d("ChargingRepository", "stopCharging: ==========================================")
        Log.d("ChargingRepository", "stopCharging: \uD83D\uDCE4 SENDING STOP REQUEST TO SERVER")
        Log.d("ChargingRepository", "stopCharging: transactionId=$transactionId")
        Log.d("ChargingRepository", "stopCharging: chargerId=$chargerId")
        Log.d("ChargingRepository", "stopCharging: connectorId=$connectorId")
        Log.d("ChargingRepository", "stopCharging: Timestamp: ${System.currentTimeMillis()}")

        val request = StopChargingRequest(
            transactionId = transactionId,
            chargerId = chargerId,
            connectorId = connectorId
        )

        Log.d("ChargingRepository", "stopCharging: Request object created: $request")
        Log.d("ChargingRepository", "stopCharging: ==========================================")

        val response = apiService.stopCharging(request)

        if (response.isSuccessful) {
            // On a 2xx reply with a null body the let block is skipped, so control falls to the
            // error-body handling below even though the status was successful.
            response.body()?.let { body ->
                return if (body.success) {
                    // Prefer the flat fields, fall back to the totals
                    val energyKwh = body.energyConsumed ?: body.totalEnergyKwh
                    val totalCost = body.cost ?: body.totalCost

                    Log.d("ChargingRepository", "stopCharging: SUCCESS - energy=$energyKwh kWh, cost=$totalCost Ft")
                    // The energy and cost picked above are only logged; the body is returned as
                    // received, with both its flat fields and its totals.
                    Result.success(body)
                } else {
                    val msg = body.message ?: "Failed to stop charging"
                    Log.e("ChargingRepository", "stopCharging: FAILED - $msg")
                    Result.failure(Exception(msg))
                }
            }
        }

        // Non-2xx response or empty body: try to surface server error message
        val errBody = response.errorBody()?.string()
        Log.e("ChargingRepository", "stopCharging: HTTP ${response.code()} ${response.message()} errorBody=$errBody")

        // Try parse as ApiResponse to show message
        val parsedMsg = try {
            // A missing or blank error body, or one that does not parse as ApiResponse JSON,
            // leaves parsedMsg null.
            if (!errBody.isNullOrBlank()) {
                val api = Gson().fromJson(errBody, ApiResponse::class.java)
                api?.message
            } else null
        } catch (_: Exception) { null }

        // Without a parsed message, the text names the status: a 500 reply gives "Failed to stop
        // charging (HTTP 500)".
        Result.failure(Exception(parsedMsg ?: "Failed to stop charging (HTTP ${response.code()})"))
    } catch (e: Exception) {
        Log.e("ChargingRepository", "stopCharging: EXCEPTION", e)
        Result.failure(e)
    }
}
