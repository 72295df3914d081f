/*
 * Sends a start-charging request for an RFID tag and connector through the repository's apiService
 * and turns the reply into a Result. For a 2xx reply with a body, the body's success flag decides
 * the outcome. Every other reply goes to a fallback that tries to pull a readable message out of
 * the error body with Gson, first as StartChargingResponse and then as ApiResponse. When no
 * message is found, the failure text names the HTTP code. Exceptions from the request are returned
 * as the failure rather than thrown.
 */
package hu.quatevel.app.data.repository

import android.util.Log

import com.google.gson.Gson

import hu.quatevel.app.data.model.ApiResponse
import hu.quatevel.app.data.model.StartChargingRequest
import hu.quatevel.app.data.model.StartChargingResponse

internal suspend fun sendStartCharging(repository: ChargingRepository, rfidTag: String, connectorId: Int): Result<StartChargingResponse> {
        return try {
            // Strips colons and uppercases the tag, e.g. "ab:cd:12" becomes "ABCD12". The tag is
            // logged only as ***.
            val normalizedRfidTag = rfidTag.replace(":", "").uppercase()

            Log.d("ChargingRepository", "startCharging: ========================================")
            Log.d("ChargingRepository", "startCharging: CALLING API with connectorId=$connectorId, rfidTag=***")

            // The request carries the normalized tag, not the raw input.
            val request = StartChargingRequest(connectorId, normalizedRfidTag, "1")
            val response = repository.apiService.startCharging(request)

            Log.d("ChargingRepository", "startCharging: Response code=${response.code()}, isSuccessful=${response.isSuccessful}")

            if (response.isSuccessful) {
                val body = response.body()
                if (body != null) {
                    // Prefers transactionId and falls back to transaction_id when the former is
                    // null. The value is used only in log lines.
                    val txId = body.transactionId ?: body.transaction_id
                    Log.d("ChargingRepository", "startCharging: Body success=${body.success}, transactionId=$txId")
                    Log.d("ChargingRepository", "startCharging: Message: ${body.message}")

                    if (body.success) {
                        // Check if this is an "already active" response
                        val isAlreadyActive = body.message?.contains("already has active", ignoreCase = true) == true ||
                                              body.message?.contains("Idempotent", ignoreCase = true) == true

                        if (isAlreadyActive) {
                            Log.w("ChargingRepository", "startCharging: IDEMPOTENT - Session already active: $txId")
                        } else {
                            Log.d("ChargingRepository", "startCharging: ✅ SUCCESS - New session started: $txId")
                        }
                        Log.d("ChargingRepository", "startCharging: ========================================")
                        return Result.success(body)
                    } else {
                        // The server's own message becomes the failure text when present.
                        val errorMsg = body.message ?: "Server returned success=false"
                        Log.e("ChargingRepository", "startCharging: ❌ FAILED - $errorMsg")
                        Log.d("ChargingRepository", "startCharging: ========================================")
                        return Result.failure(Exception(errorMsg))
                    }
                }
            }

            // Handle error response - try to parse backend error message
            val errorBody = response.errorBody()?.string()
            Log.e("ChargingRepository", "startCharging: Raw error body: $errorBody")

            val errorMessage = try {
                if (!errorBody.isNullOrBlank()) {
                    val gson = Gson()

                    // Try to parse as StartChargingResponse first (has "success" and "message" fields)
                    try {
                        // If this parse succeeds but message is null, the result is null and
                        // ApiResponse is not tried. That fallback runs only when this parse
                        // throws.
                        val errorResponse = gson.fromJson(errorBody, StartChargingResponse::class.java)
                        if (errorResponse?.message != null) {
                            Log.e("ChargingRepository", "startCharging: Parsed error as StartChargingResponse: ${errorResponse.message}")
                            errorResponse.message
                        } else {
                            null
                        }
                    } catch (e: Exception) {
                        // Fallback: try ApiResponse
                        val err = gson.fromJson(errorBody, ApiResponse::class.java)
                        Log.e("ChargingRepository", "startCharging: Parsed error as ApiResponse: ${err?.message}")
                        err?.message
                    }
                } else null
            } catch (e: Exception) {
                Log.e("ChargingRepository", "startCharging: Failed to parse error body", e)
                null
            }

            // Example: a 409 reply with an empty or unparseable body gives "Failed to start
            // charging (HTTP 409)".
            val finalError = errorMessage ?: "Failed to start charging (HTTP ${response.code()})"
            Log.e("ChargingRepository", "startCharging: ❌ FINAL ERROR: $finalError")
            Log.d("ChargingRepository", "startCharging: ========================================")
            Result.failure(Exception(finalError))
        } catch (e: Exception) {
            Log.e("ChargingRepository", "startCharging: ❌ EXCEPTION", e)
            Log.d("ChargingRepository", "startCharging: ========================================")
            Result.failure(e)
        }
    }
