/*
 * Wraps the ApiService calls for chargers, connectors, charging sessions and charge history, and
 * hands each outcome back as a Result from a suspend function. Errors are handled in three ways.
 * The list and detail calls fail on any non-2xx code or a body whose success flag is not true.
 * getActiveTransaction and getUserActiveCharging turn every problem into a success that carries a
 * "nothing active" response. getChargingData tries to recover data or a readable message from
 * error bodies. Connector lookups, start, stop and QR start are passed to helpers, and most of
 * those helpers receive this repository instance itself.
 */
package hu.quatevel.app.data.repository

import android.util.Log
import hu.quatevel.app.data.api.ApiService
import hu.quatevel.app.data.local.PreferencesManager
import hu.quatevel.app.data.model.ActiveChargesResponse
import hu.quatevel.app.data.model.ActiveTransactionResponse
import hu.quatevel.app.data.model.ApiResponse
import hu.quatevel.app.data.model.Charger
import hu.quatevel.app.data.model.ChargingDataResponse
import hu.quatevel.app.data.model.CompanyChargeRecord
import hu.quatevel.app.data.model.ConnectorStatusResponse
import hu.quatevel.app.data.model.ConnectorsResponse
import hu.quatevel.app.data.model.StartChargingResponse
import hu.quatevel.app.data.model.StopChargingResponse
import hu.quatevel.app.data.model.UserActiveChargingResponse
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Singleton repository. Every call runs on Dispatchers.IO and returns a Result instead of
 * throwing. Calls that need a login check the stored token first; AuthInterceptor sends it as a
 * "Bearer <token>" Authorization value.
 */
@Singleton
class ChargingRepository @Inject constructor(
    val apiService: ApiService,
    val preferencesManager: PreferencesManager
) {

    companion object {
        private const val TAG = "ChargingRepository"
    }

    /**
     * Returns the list only when the HTTP code is 2xx and body.success is exactly true. A null
     * body takes the success=false branch, and success=true with a null list yields
     * Result.success(emptyList()).
     */
    suspend fun getChargers(): Result<List<Charger>> = withContext(Dispatchers.IO) {
        try {
            Log.d(TAG, "getChargers: Calling API...")
            val response = apiService.getChargers()

            Log.d(TAG, "getChargers: Response received - isSuccessful: ${response.isSuccessful}, code: ${response.code()}")

            if (response.isSuccessful) {
                val body = response.body()
                Log.d(TAG, "getChargers: Response body success: ${body?.success}")

                if (body?.success == true) {
                    val chargers = body.chargers ?: emptyList()
                    Log.d(TAG, "getChargers: SUCCESS - Received ${chargers.size} chargers")
                    // Writes one log line per charger, so log volume grows with the size of the
                    // list.
                    chargers.forEachIndexed { index, charger ->
                        Log.d(TAG, "getChargers: Charger[$index]: ${charger.name} at (${charger.latitude}, ${charger.longitude})")
                    }
                    Result.success(chargers)
                } else {
                    val errorMsg = "API returned success=false"
                    Log.e(TAG, "getChargers: $errorMsg")
                    Result.failure(Exception(errorMsg))
                }
            } else {
                // The exception message holds only the code and reason phrase, such as "HTTP
                // Error: 404 - Not Found". The error body is read here for the log alone, and once
                // read it is consumed and cannot be read again.
                val errorMsg = "HTTP Error: ${response.code()} - ${response.message()}"
                Log.e(TAG, "getChargers: $errorMsg")
                Log.e(TAG, "getChargers: Error body: ${response.errorBody()?.string()}")
                Result.failure(Exception(errorMsg))
            }
        } catch (e: Exception) {
            Log.e(TAG, "getChargers: EXCEPTION", e)
            Result.failure(e)
        }
    }

    /**
     * Succeeds only when success is true and charger is non-null, so a body with success=true but
     * no charger still fails with "Charger not found or API error".
     */
    suspend fun getChargerDetails(chargerId: Int): Result<Charger> = withContext(Dispatchers.IO) {
        try {
            Log.d(TAG, "getChargerDetails: Fetching details for charger ID: $chargerId")

            val response = apiService.getChargerDetails(chargerId)

            Log.d(TAG, "getChargerDetails: Response code: ${response.code()}")

            if (response.isSuccessful) {
                val body = response.body()
                if (body?.success == true && body.charger != null) {
                    Log.d(TAG, "getChargerDetails: SUCCESS - ${body.charger.name}")
                    Result.success(body.charger)
                } else {
                    val errorMsg = "Charger not found or API error"
                    Log.e(TAG, "getChargerDetails: $errorMsg")
                    Result.failure(Exception(errorMsg))
                }
            } else {
                // Unlike getChargers, the message carries only the status code, and the error body
                // is never read.
                val errorMsg = "HTTP Error: ${response.code()}"
                Log.e(TAG, "getChargerDetails: $errorMsg")
                Result.failure(Exception(errorMsg))
            }
        } catch (e: Exception) {
            Log.e(TAG, "getChargerDetails: EXCEPTION", e)
            Result.failure(e)
        }
    }

    /**
     * No token check happens here. The helper's Result is returned as is, and only exceptions it
     * throws are turned into a failure.
     */
    suspend fun getConnectors(chargerId: Int): Result<ConnectorsResponse> = withContext(Dispatchers.IO) {
        try {
            fetchConnectors(this@ChargingRepository, chargerId)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun startCharging(connectorId: Int, rfidTag: String): Result<StartChargingResponse> =
        withContext(Dispatchers.IO) {
            try {
                // A missing token fails before any network request is made. Only null is rejected
                // here; an empty stored token goes out with no Authorization header.
                preferencesManager.getTokenSync()
                    ?: return@withContext Result.failure(Exception("Nincs bejelentkezve"))

                // The helper takes rfidTag first and connectorId second, the reverse of this
                // method's parameter order.
                sendStartCharging(this@ChargingRepository, rfidTag, connectorId)
            } catch (e: Exception) {
                Result.failure(e)
            }
        }

    /**
     * Uses the same null-only token gate as startCharging. The token value is not passed on, and
     * unlike the other helpers, sendStopCharging does not receive the repository instance.
     */
    suspend fun stopCharging(transactionId: Int, chargerId: Int, connectorId: Int): Result<StopChargingResponse> =
        withContext(Dispatchers.IO) {
            try {
                preferencesManager.getTokenSync()
                    ?: return@withContext Result.failure(Exception("Nincs bejelentkezve"))

                sendStopCharging(transactionId, chargerId, connectorId)
            } catch (e: Exception) {
                Result.failure(e)
            }
        }

    /**
     * A 2xx response with a non-null body is returned as a success whatever body.success,
     * waitingForData or hasRealData say, so callers must check those flags themselves. The
     * transaction id is a String here, while stopCharging takes an Int.
     */
    suspend fun getChargingData(transactionId: String): Result<ChargingDataResponse> = withContext(Dispatchers.IO) {
        try {
            preferencesManager.getTokenSync()
                ?: return@withContext Result.failure(Exception("Nincs bejelentkezve"))
            Log.d(TAG, "==========================================")
            Log.d(TAG, "getChargingData: Fetching for transaction: $transactionId")

            val response = apiService.getChargingData(transactionId)

            Log.d(TAG, "getChargingData: Response code: ${response.code()}")

            if (response.isSuccessful) {
                val body = response.body()

                if (body != null) {
                    Log.d(TAG, "getChargingData: ✅ SUCCESS")
                    Log.d(TAG, "   success: ${body.success}")
                    Log.d(TAG, "   status: ${body.status}")
                    Log.d(TAG, "   Power: ${body.currentPowerKw} kW")
                    Log.d(TAG, "   Energy: ${body.totalEnergyKwh} kWh")
                    Log.d(TAG, "   Cost: ${body.estimatedCost} Ft")
                    Log.d(TAG, "   Ampere: ${body.currentAmpere} A")
                    Log.d(TAG, "   Voltage: ${body.voltage} V")
                    Log.d(TAG, "   hasRealData: ${body.hasRealData}")
                    Log.d(TAG, "   waitingForData: ${body.waitingForData}")
                    Log.d(TAG, "==========================================")
                    Result.success(body)
                } else {
                    Log.e(TAG, "getChargingData: ❌ Response body is null")
                    Log.d(TAG, "==========================================")
                    Result.failure(Exception("Response body is null"))
                }
            } else {
                // The error body is read once into a local because the stream can be consumed only
                // once. The same text feeds the log, which is cut to 200 characters, and the
                // parsing below.
                val errorBody = response.errorBody()?.string()
                Log.e(TAG, "getChargingData: ❌ HTTP ERROR ${response.code()}")
                Log.e(TAG, "   Error body: ${errorBody?.take(200)}")

                // Try to extract error message from JSON
                val errorMessage = try {
                    if (!errorBody.isNullOrBlank()) {
                        val gson = com.google.gson.Gson()

                        // 1) Próbáljuk meg ChargingDataResponse-ként parse-olni
                        try {
                            // Only an error body that itself reports success is returned as a
                            // success despite the non-2xx code; others fall through to the message.
                            val partial = gson.fromJson(errorBody, ChargingDataResponse::class.java)
                            // This return leaves the whole withContext block from inside the
                            // expression that builds errorMessage, so no failure is produced in
                            // that case.
                            if (partial != null && partial.success) {
                                Log.w(TAG, "getChargingData: Parsed error body as ChargingDataResponse, returning it anyway")
                                Log.d(TAG, "==========================================")
                                return@withContext Result.success(partial)
                            }
                        } catch (_: Exception) {
                            // nem ChargingDataResponse, lépünk tovább
                        }

                        // 2) Ha nem tudtuk így olvasni, akkor ApiResponse-ként (message:)
                        val apiError = gson.fromJson(errorBody, ApiResponse::class.java)
                        // Gson yields null for a body that is the JSON literal null, and message
                        // can itself be null. Either case falls back to the status-code text.
                        apiError?.message ?: "Server error (${response.code()})"
                    } else {
                        "Server error (${response.code()})"
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "getChargingData: Failed to parse error body", e)
                    "Server error (${response.code()}): ${errorBody?.take(100)}"
                }

                Log.e(TAG, "   Final error message: $errorMessage")
                Log.d(TAG, "==========================================")
                Result.failure(Exception(errorMessage))
            }

        } catch (e: Exception) {
            Log.e(TAG, "getChargingData: ❌ EXCEPTION: ${e.javaClass.simpleName}", e)
            Log.e(TAG, "   Message: ${e.message}")
            Log.d(TAG, "==========================================")
            Result.failure(e)
        }
    }

    /**
     * Never returns a failure. Every path, including exceptions, wraps an
     * ActiveTransactionResponse in Result.success, so callers see problems only through
     * success=false and message.
     */
    suspend fun getActiveTransaction(): Result<ActiveTransactionResponse> = withContext(Dispatchers.IO) {
        try {
            Log.d(TAG, "Fetching active transaction...")
            val response = apiService.getActiveTransaction()

            Log.d(TAG, "Active transaction response code: ${response.code()}")

            // Try to parse body regardless of HTTP status
            val body = response.body()
            // Retrofit's body() is null for non-2xx responses, so this branch is taken only for
            // 2xx responses whose body converted to a non-null value.
            if (body != null) {
                Log.d(TAG, "Active transaction response parsed: success=${body.success}, hasActive=${body.hasActive}, transaction=${body.transaction}")
                return@withContext Result.success(body)
            }

            // If body parsing failed, try to get error body
            if (!response.isSuccessful) {
                val errorBody = response.errorBody()?.string()
                Log.e(TAG, "HTTP ${response.code()} - Error body: $errorBody")

                // Try to parse error body as JSON in case it contains useful info
                try {
                    if (errorBody != null) {
                        val gson = com.google.gson.Gson()
                        // Any JSON object parses here, so an error body such as {"error":"x"} can
                        // come back as a success even though it holds no transaction data.
                        // Non-JSON text throws, gets logged, and falls through to the default.
                        val parsedError = gson.fromJson(errorBody, ActiveTransactionResponse::class.java)
                        if (parsedError != null) {
                            Log.d(TAG, "Parsed error body as ActiveTransactionResponse: $parsedError")
                            return@withContext Result.success(parsedError)
                        }
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "Failed to parse error body", e)
                }
            }

            // Fallback: return default response
            Log.w(TAG, "Could not parse response, returning default")
            // The default includes the status code, e.g. "Could not parse response (HTTP 502)",
            // and always reports hasActive=false.
            Result.success(
                ActiveTransactionResponse(
                    success = false,
                    message = "Could not parse response (HTTP ${response.code()})",
                    hasActive = false,
                    transaction = null
                )
            )
        } catch (e: Exception) {
            // errorMsg goes only to the log. The returned message uses e.message directly, which
            // gives "Connection error: null" when the exception has no message.
            val errorMsg = "Exception: ${e.javaClass.simpleName} - ${e.message}"
            Log.e(TAG, "Error getting active transaction: $errorMsg", e)
            // Return a default response on error
            Result.success(
                ActiveTransactionResponse(
                    success = false,
                    message = "Connection error: ${e.message}",
                    hasActive = false,
                    transaction = null
                )
            )
        }
    }

    /**
     * Get user's active charging sessions
     */
    suspend fun getUserActiveCharging(): Result<UserActiveChargingResponse> = withContext(Dispatchers.IO) {
        // Never returns a failure. Unlike getActiveTransaction, the fallback responses report
        // success=true with hasActive=false, so an HTTP error or exception looks like "no active
        // session" except for the message text. The error body of a non-2xx response is never
        // read.
        try {
            Log.d(TAG, "Fetching user active charging...")
            val response = apiService.getUserActiveCharging()

            Log.d(TAG, "User active charging response code: ${response.code()}")

            if (response.isSuccessful) {
                val body = response.body()
                if (body != null) {
                    Log.d(TAG, "User active charging response: success=${body.success}, hasActive=${body.hasActive}, charging=${body.charging}")
                    return@withContext Result.success(body)
                }
            }

            // Fallback
            Log.w(TAG, "Failed to get user active charging, returning default")
            Result.success(
                UserActiveChargingResponse(
                    success = true,
                    hasActive = false,
                    message = "No active charging",
                    charging = null
                )
            )
        } catch (e: Exception) {
            Log.e(TAG, "Exception getting user active charging", e)
            Result.success(
                UserActiveChargingResponse(
                    success = true,
                    hasActive = false,
                    message = "Error: ${e.message}",
                    charging = null
                )
            )
        }
    }

    suspend fun startChargingViaQR(serial: String, connector: Int): Result<StartChargingResponse> =
        withContext(Dispatchers.IO) {
            try {
                // This gate is stricter than the others: an empty token is rejected as well as
                // null, and the failure text differs from the message used by the other token
                // checks.
                val token = preferencesManager.getTokenSync()
                if (token.isNullOrEmpty()) {
                    return@withContext Result.failure(Exception("Not authenticated"))
                }

                // The value built from the repository, serial and connector is invoked with no
                // arguments, and its Result is returned directly. Unlike the other delegating
                // methods, exceptions here are logged before being returned as a failure.
                StartChargingViaQrAction(this@ChargingRepository, serial, connector)()
            } catch (e: Exception) {
                Log.e(TAG, "Error starting charging via QR", e)
                Result.failure(e)
            }
        }

    /**
     * limit and offset are passed to the API unchecked, with defaults of 20 and 0 for the first
     * page.
     */
    suspend fun getCharges(limit: Int = 20, offset: Int = 0): Result<ActiveChargesResponse> = withContext(Dispatchers.IO) {
        try {
            Log.d(TAG, "getCharges: Requesting limit=$limit, offset=$offset")
            val response = apiService.getCharges(limit, offset)

            Log.d(TAG, "getCharges: Response code=${response.code()}, success=${response.body()?.success}")

            // The call needs both a 2xx code and success exactly true, so the later non-null
            // assertion cannot fail because Retrofit returns the same stored body on each body()
            // call. On failure, the code and reason phrase go only to the log, and the exception
            // text is always the same.
            if (response.isSuccessful && response.body()?.success == true) {
                val body = response.body()!!
                Log.d(TAG, "getCharges: Received ${body.charges?.size ?: 0} charges")

                // Log every charge with its pricing fields
                body.charges?.forEachIndexed { index, charge ->
                    Log.d(TAG, "getCharges: Charge[$index]: id=${charge.id}, txId=${charge.transactionId}, " +
                            "energy=${charge.energyKwh}, cost=${charge.cost}, duration=${charge.durationSeconds}")
                }

                Result.success(body)
            } else {
                Log.e(TAG, "getCharges: Failed - code=${response.code()}, message=${response.message()}")
                Result.failure(Exception("Failed to load charging history"))
            }

        } catch (e: Exception) {
            Log.e(TAG, "getCharges: Exception", e)
            Result.failure(e)
        }
    }

    /**
     * Like getConnectors, this makes no token check and passes the helper's Result through,
     * turning only thrown exceptions into a failure.
     */
    suspend fun getConnectorStatus(connectorId: Int): Result<ConnectorStatusResponse> =
        withContext(Dispatchers.IO) {
            try {
                fetchConnectorStatus(this@ChargingRepository, connectorId)
            } catch (e: Exception) {
                Result.failure(e)
            }
        }

    /**
     * Returns the same response type as getCharges but takes no paging arguments. A null charges
     * list is logged as 0 yet returned unchanged, so callers still have to handle null.
     */
    suspend fun getActiveCharges(): Result<ActiveChargesResponse> = withContext(Dispatchers.IO) {
        try {
            Log.d(TAG, "getActiveCharges: Fetching active charges")
            val response = apiService.getActiveCharges()

            Log.d(TAG, "getActiveCharges: Response code=${response.code()}")
            if (response.isSuccessful) {
                val body = response.body()
                if (body?.success == true) {
                    Log.d(TAG, "getActiveCharges: SUCCESS - Found ${body.charges?.size ?: 0} active charges")
                    body.charges?.forEach { charge ->
                        Log.d(TAG, "  Charge: txId=${charge.transactionId}, charger=${charge.chargerName}, energy=${charge.energyKwh}kWh")
                    }
                    Result.success(body)
                } else {
                    Log.w(TAG, "getActiveCharges: success=false or body null")
                    Result.failure(Exception("Failed to get active charges"))
                }
            } else {
                // A failure keeps only the status code in its message; the error body goes only to
                // the log.
                val errorBody = response.errorBody()?.string()
                Log.e(TAG, "getActiveCharges: HTTP ${response.code()} errorBody=$errorBody")
                Result.failure(Exception("Failed to get active charges (HTTP ${response.code()})"))
            }
        } catch (e: Exception) {
            Log.e(TAG, "getActiveCharges: EXCEPTION", e)
            Result.failure(e)
        }
    }

    /**
     * Get company charging history; makes no request and yields an empty list
     */
    suspend fun getCompanyChargingHistory(): Result<List<CompanyChargeRecord>> = withContext(Dispatchers.IO) {
        try {
            Log.d(TAG, "getCompanyChargingHistory: Fetching company charging history")
            Log.d(TAG, "getCompanyChargingHistory: API endpoint not yet implemented")
            Result.success(emptyList())
        } catch (e: Exception) {
            Log.e(TAG, "getCompanyChargingHistory: EXCEPTION", e)
            Result.failure(e)
        }
    }
}
