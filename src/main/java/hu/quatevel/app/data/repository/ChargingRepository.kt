package hu.quatevel.app.data.repository

import android.util.Log
import hu.quatevel.app.data.api.ApiService
import hu.quatevel.app.data.model.ActiveChargesResponse
import hu.quatevel.app.data.model.ApiResponse
import hu.quatevel.app.data.model.Charger
import hu.quatevel.app.data.model.ChargerDetailsResponse
import hu.quatevel.app.data.model.ChargingDataResponse
import hu.quatevel.app.data.model.CompanyChargeRecord
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Every method runs on the IO dispatcher and reports HTTP errors, bad bodies and thrown exceptions
 * as Result.failure instead of throwing.
 */
class ChargingRepository {

    private val apiService = RetrofitClient.apiService
    private val TAG = "ChargingRepository"

    /**
     * Callers can use this from the main thread; withContext moves the network call to IO.
     */
    suspend fun getChargerDetails(chargerId: Int): Result<Charger> = withContext(Dispatchers.IO) {
        try {
            Log.d(TAG, "getChargerDetails: Fetching details for charger ID: $chargerId")

            val response = apiService.getChargerDetails(chargerId)

            Log.d(TAG, "getChargerDetails: Response code: ${response.code()}")

            if (response.isSuccessful) {
                val body = response.body()
                // A 2xx reply still fails unless success is exactly true and a charger is present,
                // so a null body or a null success flag gives a failure.
                if (body?.success == true && body.charger != null) {
                    Log.d(TAG, "getChargerDetails: SUCCESS - ${body.charger.name}")
                    Result.success(body.charger)
                } else {
                    val errorMsg = "Charger not found or API error"
                    Log.e(TAG, "getChargerDetails: $errorMsg")
                    Result.failure(Exception(errorMsg))
                }
            } else {
                val errorMsg = "HTTP Error: ${response.code()}"
                Log.e(TAG, "getChargerDetails: $errorMsg")
                Result.failure(Exception(errorMsg))
            }
        } catch (e: Exception) {
            Log.e(TAG, "getChargerDetails: EXCEPTION", e)
            Result.failure(e)
        }
    }

    suspend fun getCharges(limit: Int, offset: Int): Result<ActiveChargesResponse> = withContext(Dispatchers.IO) {
        try {
            Log.d(TAG, "getCharges: Requesting limit=$limit, offset=$offset")
            val response = apiService.getCharges(limit, offset)

            Log.d(TAG, "getCharges: Response code=${response.code()}, success=${response.body()?.success}")

            if (response.isSuccessful && response.body()?.success == true) {
                // Cannot be null here, since the check above compared body()?.success to true.
                val body = response.body()!!
                // A missing charges list is logged as 0; the body is still returned with its null
                // list.
                Log.d(TAG, "getCharges: Received ${body.charges?.size ?: 0} charges")

                // Log every charge with its pricing fields
                body.charges?.forEachIndexed { index, charge ->
                    Log.d(TAG, "getCharges: Charge[$index]: id=${charge.id}, txId=${charge.transactionId}, " +
                            "energy=${charge.energyKwh}, cost=${charge.cost}, duration=${charge.durationSeconds}")
                }

                Result.success(body)
            } else {
                Log.e(TAG, "getCharges: Failed - code=${response.code()}, message=${response.message()}")
                // The server's own message is not passed on, only this fixed text.
                Result.failure(Exception("Failed to load charging history"))
            }

        } catch (e: Exception) {
            Log.e(TAG, "getCharges: Exception", e)
            Result.failure(e)
        }
    }

    suspend fun getChargingData(transactionId: String): Result<ChargingDataResponse> = withContext(Dispatchers.IO) {
        try {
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
                // The error body stream can be read only once, so it is read here and this string
                // is reused for logging and both parse attempts.
                val errorBody = response.errorBody()?.string()
                Log.e(TAG, "getChargingData: ❌ HTTP ERROR ${response.code()}")
                Log.e(TAG, "   Error body: ${errorBody?.take(200)}")

                // Try to extract error message from JSON
                val errorMessage = try {
                    if (!errorBody.isNullOrBlank()) {
                        val gson = com.google.gson.Gson()

                        // 1) Próbáljuk meg ChargingDataResponse-ként parse-olni
                        try {
                            // Any error body Gson can map onto this class, even one matching none
                            // of its fields, is returned as a success despite the non-2xx code, so
                            // callers must check the body's own flags.
                            val partial = gson.fromJson(errorBody, ChargingDataResponse::class.java)
                            if (partial != null) {
                                Log.w(TAG, "getChargingData: Parsed error body as ChargingDataResponse, returning it anyway")
                                Log.d(TAG, "==========================================")
                                // Leaves the whole withContext block, skipping the failure result
                                // built below.
                                return@withContext Result.success(partial)
                            }
                        } catch (_: Exception) {
                            // nem ChargingDataResponse, lépünk tovább
                        }

                        // 2) Ha nem tudtuk így olvasni, akkor ApiResponse-ként (message:)
                        val apiError = gson.fromJson(errorBody, ApiResponse::class.java)
                        // Reached when the body did not parse as ChargingDataResponse. A null
                        // message falls back to the HTTP code; a parse failure here goes to the
                        // catch below, which keeps the first 100 characters of the raw body.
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
